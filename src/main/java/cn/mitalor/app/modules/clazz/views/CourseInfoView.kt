/*
 * Inflates the course-info layout into this FrameLayout and fills it from a ClazzMaster: the
 * teacher's photo, name and HTML description, plus the course introduction HTML shown in a
 * WrapContentWebView. loadContent is the only entry point, and it does nothing when master is
 * null; initViewOfContent likewise skips a null introduction.
 */
package cn.mitalor.app.modules.clazz.views

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzMaster
import cn.mitalor.app.ext.loadImage
import cn.mitalor.app.lib.view.chenli.CircleImageView

class CourseInfoView(activity: Activity) : FrameLayout(activity) {

    init {
        // Passing this as the root attaches the inflated layout as a child, so the findViewById
        // calls below search that layout.
        LayoutInflater.from(activity).inflate(R.layout.fragment_course_info,this)
    }

    fun loadContent(master : ClazzMaster?) {
        master?.let {
            findViewById<CircleImageView>(R.id.iv_teacher_photo).loadImage(master.TeacherPhoto)
            findViewById<TextView>(R.id.tv_teacher_name).setText(master.Teacher)
            // The Html.fromHtml overload that takes flags exists only from API 24 (N), so older
            // devices use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                findViewById<TextView>(R.id.tv_teacher_des).setText(Html.fromHtml(master.TeacheDescribe, Html.FROM_HTML_MODE_COMPACT))
            } else {
                findViewById<TextView>(R.id.tv_teacher_des).setText(Html.fromHtml(master.TeacheDescribe))
            }

            initViewOfContent(master.CourseIntr)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initViewOfContent(content: String?) {
        content?.let {
            // Adds width="100%" to every opening img and iframe tag so embedded media scales to
            // the web view, e.g. <img src="a.png"> becomes <img width="100%" src="a.png">. The
            // match is case-sensitive, so "<IMG" is left unchanged.
            val forWeb = content.replace("<img", "<img width=\"100%\"", false)
                    .replace("<iframe", "<iframe width=\"100%\"", false)
            findViewById<WrapContentWebView>(R.id.wb_desc_detail_course)
                    .showExpandableInfo(forWeb)
        }
    }
}

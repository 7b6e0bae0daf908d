/*
 * Base for rows of an ExRowListView list; it holds the context, the click callback and an inflater
 * built from that context. Subclasses set mRoot through one of the initRoot overloads, either to a
 * given view or to a layout inflated against the parent without attaching it, and then fill that
 * view. getSplit builds divider views and setTag styles a source-tag view. Subclasses report a
 * RowType ordinal as their view type.
 */
package cn.mitalor.app.modules.news.adapter.row

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.modules.news.adapter.listener.OnNewsClickListener

import com.torsano.lib.core.row.ExRowListView
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert

abstract class BaseRowNews(protected var mContext: Context, protected var mListener: OnNewsClickListener) : ExRowListView() {

    protected var mRoot: View? = null

    protected var mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)

    protected var mIsRefresh = true

    protected fun initRoot(view: View) {
        mRoot = view
    }

    protected fun initRoot(resId: Int, parent: ViewGroup?) {
        // attachToRoot is false, so the parent's layout params are generated for the view but
        // adding it to the parent is left to the list.
        mRoot = mLayoutInflater.inflate(resId, parent, false)
    }

    /**
     * Every branch uses color_f1f1f1 and only the height differs: TYPE_SPLIT_LINE gives 0.5, while
     * the default type and any unknown type give 10.
     */
    protected fun getSplit(type: Int): View {
        val color: Int
        val height: Float
        if (type == TYPE_SPLIT_DEFAULT) {
            color = ExAndroid.resources().getColor(R.color.color_f1f1f1)
            height = SPLIT_HEIGHT.toFloat()
        } else if (type == TYPE_SPLIT_LINE) {
            color = ExAndroid.resources().getColor(R.color.color_f1f1f1)
            height = SPLIT_LINE_HEIGHT
        } else {
            color = ExAndroid.resources().getColor(R.color.color_f1f1f1)
            height = SPLIT_HEIGHT.toFloat()
        }
        val line = View(mContext)
        // The width matches the parent; the height is the chosen value converted by
        // ExConvert.getDip2Px with mContext.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ExConvert.getDip2Px(mContext, height))
        line.layoutParams = params
        line.setBackgroundColor(color)
        return line
    }

    /**
     *  标识数据来源
     */
    protected fun setTag(isorigin: String, tagView: TextView) {
        // Each value from "1" to "7" picks its own colour, border and label. Any other value hides
        // the tag view.
        when (isorigin) {
            "1" -> {
                tagView.setTextColor(ExAndroid.resources().getColor(R.color.color_mark1))
                tagView.setBackgroundResource(R.drawable.shape_button_border_mark1)
                tagView.setText(R.string.content_home_tag_mark1)
            }
            "2" -> {
                tagView.setTextColor(ExAndroid.resources().getColor(R.color.color_mark2))
                tagView.setBackgroundResource(R.drawable.shape_button_border_mark2)
                tagView.setText(R.string.content_home_tag_mark2)
            }
            "3" -> {
                tagView.setTextColor(ExAndroid.resources().getColor(R.color.color_mark3))
                tagView.setBackgroundResource(R.drawable.shape_button_border_mark3)
                tagView.setText(R.string.content_home_tag_mark3)
            }
            "4" -> {
                tagView.setTextColor(ExAndroid.resources().getColor(R.color.color_mark4))
                tagView.setBackgroundResource(R.drawable.shape_button_border_mark4)
                tagView.setText(R.string.content_home_tag_mark4)
            }
            "5" -> {
                tagView.setTextColor(ExAndroid.resources().getColor(R.color.color_mark5))
                tagView.setBackgroundResource(R.drawable.shape_button_border_mark5)
                tagView.setText(R.string.content_home_tag_mark5)
            }
            "6" -> {
                tagView.setTextColor(ExAndroid.resources().getColor(R.color.color_mark6))
                tagView.setBackgroundResource(R.drawable.shape_button_border_mark6)
                tagView.setText(R.string.content_home_tag_mark6)
            }
            "7" -> {
                tagView.setTextColor(ExAndroid.resources().getColor(R.color.color_mark7))
                tagView.setBackgroundResource(R.drawable.shape_button_border_mark7)
                tagView.setText(R.string.content_home_tag_mark7)
            }
            else -> {
                // This is the only branch that touches visibility, so a view hidden here stays
                // hidden for a later known value unless the caller shows it again.
                tagView.visibility = View.GONE
            }
        }
    }

    /**
     * Rows return these ordinals as their view type, so reordering the constants changes the type
     * numbers.
     */
    enum class RowType {
        ROW_TYPE_TRIP_MAIN_ITEM_001, ROW_TYPE_TRIP_MAIN_ITEM_002, ROW_TYPE_NEW_CLAZZ_EMPTY_FOLLEW, ROW_TYPE_TRIP_MAIN_EMPTY
    }

    companion object {
        /**
         * Heights given to getSplit; SPLIT_HEIGHT is an Int and is widened to Float there.
         */
        protected val SPLIT_HEIGHT = 10

        protected val SPLIT_LINE_HEIGHT = 0.5f

        protected val TYPE_SPLIT_DEFAULT = 1

        protected val TYPE_SPLIT_LINE = 2
    }
}

/*
 * Renders the header of a comment list with an image, a title and a user name, each passed in as a
 * nullable string. getViewType tags it as the info row type, and getView inflates the layout once
 * and then fills all three views. Nothing here handles clicks, so the base class receives only the
 * context.
 */
package cn.mitalor.app.modules.clazz.adapter.row

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.ext.loadImage

import com.torsano.lib.core.utils.ExAndroid

/**
 * Description : 评论信息头
 */
class RowCommentClazzOfInfo(
        context: Context,
        private val mInfoUrlImage: String?,
        private val mInfoTitle: String?,
        private val mInfoName: String?) : BaseRowCommentClazz(context) {

    companion object {
        fun create(
                context: Context,
                urlImage: String?,
                title: String?,
                name: String?): RowCommentClazzOfInfo {
            return RowCommentClazzOfInfo(context, urlImage, title, name)
        }
    }


    override fun getViewType(): Int {
        return RowType.ROW_TYPE_NEW_INFO.ordinal
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var mConvertView = convertView

        if (mConvertView == null) {
            initRoot(R.layout.row_clazz_comment_info, parent)
            mConvertView = mRoot
        }

        val iv_info_image = ExAndroid.getViewHolder<ImageView>(mConvertView!!, R.id.iv_info_image)
        val iv_info_title = ExAndroid.getViewHolder<TextView>(mConvertView, R.id.iv_info_title)
        val iv_info_user_name = ExAndroid.getViewHolder<TextView>(mConvertView, R.id.iv_info_user_name)

        // Each null input falls back to an empty string. The image loader therefore always gets a
        // non-null value, and both text views are cleared rather than left with text from a
        // recycled row.
        iv_info_image.loadImage(mInfoUrlImage ?: "")
        iv_info_title.text = mInfoTitle ?: ""
        iv_info_user_name.text = mInfoName ?: ""

        return mConvertView
    }

}

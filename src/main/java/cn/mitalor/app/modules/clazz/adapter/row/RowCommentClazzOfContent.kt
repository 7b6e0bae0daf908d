/*
 * A lesson-page row that renders a text as HTML in a padded TextView, reusing the view the list
 * passes back.
 */
package cn.mitalor.app.modules.clazz.adapter.row

import android.content.Context
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.mitalor.app.R
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert

/**
 * Description : 一段文字内容（课程文稿）
 */
class RowCommentClazzOfContent(context: Context, private val mText: String?) : BaseRowCommentClazz(context) {

    companion object {
        fun create(context: Context, text: String?): RowCommentClazzOfContent {
            return RowCommentClazzOfContent(context, text)
        }
    }

    /**
     * Ordinal of ROW_TYPE_NEW_CONTENT from BaseRowCommentClazz.RowType.
     */
    override fun getViewType(): Int {
        return RowType.ROW_TYPE_NEW_CONTENT.ordinal
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // convertView is reused when it is a TextView. A new one gets 15dp side padding and half
        // that above and below, e.g. 45px and 22px at density 3.
        val textView = convertView as? TextView ?: TextView(mContext).apply {
            val padding = ExConvert.getDip2Px(mContext, 15f)
            setPadding(padding, padding / 2, padding, padding / 2)
            setTextColor(ExAndroid.resources().getColor(R.color.color_202020))
        }
        // A null text renders as an empty row.
        textView.text = Html.fromHtml(mText ?: "")
        return textView
    }
}

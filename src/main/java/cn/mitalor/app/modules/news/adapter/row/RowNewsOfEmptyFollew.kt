/*
 * Builds the placeholder row that the news list shows when nothing is followed. It reuses the
 * generic no-content layout and fills it with a follow icon, grey text colour and a fixed prompt
 * text.
 */
package cn.mitalor.app.modules.news.adapter.row

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.modules.news.adapter.listener.OnNewsClickListener

import com.torsano.lib.core.utils.ExAndroid

class RowNewsOfEmptyFollew(context: Context, listener: OnNewsClickListener) : BaseRowNews(context, listener) {

    companion object {
        fun create(context: Context, listener: OnNewsClickListener) = RowNewsOfEmptyFollew(context, listener)
    }

    override fun getViewType() = RowType.ROW_TYPE_NEW_CLAZZ_EMPTY_FOLLEW.ordinal

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        var convertViews = convertView
        // A null convertView means there is nothing to reuse, so the layout is inflated through
        // initRoot. The code relies on initRoot having set mRoot.
        if (convertViews == null) {
            initRoot(R.layout.fragment_not_content, parent)
            convertViews = mRoot
        }

        val ivNoContent = ExAndroid.getViewHolder<ImageView>(convertViews!!, R.id.iv_no_content)
        val tvNoContent = ExAndroid.getViewHolder<TextView>(convertViews, R.id.tv_no_content)

        // Icon, colour and text are set on every call, including for reused views, so the row
        // always shows these values.
        ivNoContent.setImageResource(R.drawable.ic_sy_gz)
        tvNoContent.setTextColor(ExAndroid.resources().getColor(R.color.color_717171))
        tvNoContent.text = "阅读更多文章关注你喜欢的作者"

        return convertViews
    }
}

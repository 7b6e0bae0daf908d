/*
 * Placeholder row for a news list with nothing to show; it reports the ROW_TYPE_TRIP_MAIN_EMPTY
 * ordinal as its view type. getView inflates fragment_not_content through initRoot only when no
 * view is offered for reuse. It then sets the image and the fixed message on whichever view it
 * returns.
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

class RowNewsOfEmpty(context: Context, listener: OnNewsClickListener) : BaseRowNews(context, listener) {

    override fun getViewType(): Int {
        return RowType.ROW_TYPE_TRIP_MAIN_EMPTY.ordinal
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // convertView is taken without checking its layout, so this relies on the list passing
        // back only views of this row's view type.
        val view = if (convertView == null) {
            initRoot(R.layout.fragment_not_content, parent)
            mRoot!!
        } else {
            convertView
        }
        val iv_no_content = ExAndroid.getViewHolder<ImageView>(view, R.id.iv_no_content)
        val tv_no_content = ExAndroid.getViewHolder<TextView>(view, R.id.tv_no_content)
        // The image and text are set on every call, recycled or not, so a reused view always shows
        // photo_wushuju and this message.
        iv_no_content.setImageResource(R.drawable.photo_wushuju)
        tv_no_content.text = "暂时，木有内容呀~"
        return view
    }

    companion object {
        fun create(context: Context, listener: OnNewsClickListener): RowNewsOfEmpty {
            return RowNewsOfEmpty(context, listener)
        }
    }
}

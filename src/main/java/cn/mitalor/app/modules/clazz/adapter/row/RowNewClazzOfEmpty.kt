/*
 * Shows a placeholder row when there is no data. It inflates the no-content layout on first use,
 * then sets a fixed image and message on every call. It ignores position and registers no click
 * handling.
 */
package cn.mitalor.app.modules.clazz.adapter.row

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener

import com.torsano.lib.core.utils.ExAndroid

/**
 * description:默认空数据返回
 */
class RowNewClazzOfEmpty(context: Context, listener: OnClazzClickListener)
    : BaseRowNewClazz(context, listener) {

    companion object {
        fun create(context: Context, listener: OnClazzClickListener) = RowNewClazzOfEmpty(context, listener)
    }

    override fun getViewType(): Int = RowType.ROW_TYPE_NEW_CLAZZ_EMPTY.ordinal

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled view is used as is. Otherwise initRoot inflates the layout and is expected to
        // set mRoot, which the !! then reads, throwing if it is still null.
        val root = convertView ?: run {
            initRoot(R.layout.fragment_not_content, parent)
            mRoot!!
        }

        val iv_no_content = ExAndroid.getViewHolder<ImageView>(root, R.id.iv_no_content)
        val tv_no_content = ExAndroid.getViewHolder<TextView>(root, R.id.tv_no_content)

        // Image and text are set on every call, not only on inflation, so a recycled view always
        // shows the placeholder content.
        iv_no_content.setImageResource(R.drawable.photo_wushuju)
        tv_no_content.text = "暂时，木有内容呀~"

        return root
    }

}

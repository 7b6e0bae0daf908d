/*
 * Builds a divider row by inflating row_clazz_item_line and returns any recycled convertView as it
 * is, with no data to bind.
 */
package cn.mitalor.app.modules.clazz.adapter.row

import android.content.Context
import android.view.View
import android.view.ViewGroup

import cn.mitalor.app.R
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener

class RowNewClazzOfSplitLinePadding(
        context: Context,
        listener: OnClazzClickListener
) : BaseRowNewClazz(context, listener) {

    override fun getViewType(): Int {
        // This is the same view type as RowNewClazzOfSplitLine, so the list may hand this row a
        // view built by getSplit, which getView returns unchanged.
        return BaseRowNewClazz.RowType.ROW_TYPE_NEW_CLAZZ_SPLIT_LINE.ordinal
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        var tmpView = convertView

        if (tmpView == null) {
            initRoot(R.layout.row_clazz_item_line, parent)
            tmpView = mRoot
        }

        return tmpView!!
    }

    companion object {

        fun create(context: Context, listener: OnClazzClickListener): RowNewClazzOfSplitLinePadding {
            return RowNewClazzOfSplitLinePadding(context, listener)
        }
    }
}

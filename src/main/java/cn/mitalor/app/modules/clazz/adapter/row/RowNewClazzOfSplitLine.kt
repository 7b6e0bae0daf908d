/*
 * Builds a divider row from the base class's line-type split view; a recycled convertView is
 * returned without rebinding, since the row holds no data.
 */
package cn.mitalor.app.modules.clazz.adapter.row

import android.content.Context
import android.view.View
import android.view.ViewGroup

import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener

class RowNewClazzOfSplitLine(
        context: Context,
        listener: OnClazzClickListener
) : BaseRowNewClazz(context, listener) {

    /**
     * RowNewClazzOfSplitLinePadding reports this same view type.
     */
    override fun getViewType(): Int {
        return BaseRowNewClazz.RowType.ROW_TYPE_NEW_CLAZZ_SPLIT_LINE.ordinal
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        var tmpView = convertView

        if (tmpView == null) {
            // TYPE_SPLIT_LINE picks the line variant, where RowNewClazzOfSplitHeight passes
            // TYPE_SPLIT_DEFAULT.
            mRoot = getSplit(BaseRowNewClazz.TYPE_SPLIT_LINE)
            tmpView = mRoot
        }

        return tmpView!!
    }

    companion object {

        fun create(context: Context, listener: OnClazzClickListener): RowNewClazzOfSplitLine {
            return RowNewClazzOfSplitLine(context, listener)
        }
    }
}

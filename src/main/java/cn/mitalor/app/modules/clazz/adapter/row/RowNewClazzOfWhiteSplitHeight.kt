/*
 * Provides a plain white divider row: on first use it builds the view through getSplit with
 * TYPE_SPLIT_WHITE_DEFAULT and stores it in mRoot, and a recycled view is returned unchanged since
 * there is nothing to bind.
 */
package cn.mitalor.app.modules.clazz.adapter.row

import android.content.Context
import android.view.View
import android.view.ViewGroup

import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener

class RowNewClazzOfWhiteSplitHeight(context: Context, listener: OnClazzClickListener) : BaseRowNewClazz(context, listener) {

    override fun getViewType(): Int = RowType.ROW_TYPE_NEW_CLAZZ_WHITE_SPLIT_HEIGHT.ordinal

    companion object {
        fun create(context: Context, listener : OnClazzClickListener): RowNewClazzOfWhiteSplitHeight {
            return RowNewClazzOfWhiteSplitHeight(context, listener)
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView2Line = convertView
        if (convertView2Line == null) {
            mRoot = this.getSplit(BaseRowNewClazz.TYPE_SPLIT_WHITE_DEFAULT)
            convertView2Line = mRoot
        }
        return convertView2Line!!
    }


}

/*
 * Renders one bought-course entry as a single line of text taken from the Course field of its
 * TypeList item. create only wraps the constructor, and getViewType gives the item row type so
 * these rows recycle only each other's views.
 */
package cn.mitalor.app.modules.clazz.adapter.row

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.TypeList
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener

import com.torsano.lib.core.utils.ExAndroid

/**
 * Description : 已购买总课 - item
 */
class RowBuyedAudioOfItem(
        context: Context,
        val mItem: TypeList,
        listener: OnClazzClickListener) : BaseRowNewClazz(context, listener) {


    companion object {
        fun create(
                context: Context,
                item: TypeList,
                listener: OnClazzClickListener): RowBuyedAudioOfItem {
            return RowBuyedAudioOfItem(context, item, listener)
        }
    }


    override fun getViewType(): Int {
        return RowType.ROW_TYPE_NEW_CLAZZ_ITEM.ordinal
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var mConvertView = convertView
        if (mConvertView == null) {
            initRoot(R.layout.row_clazz_buyed_item, parent)
            mConvertView = mRoot
        }

        // The title view is looked up on every call, whether the row is new or recycled, and then
        // overwritten with this item's Course.
        val info = ExAndroid.getViewHolder<TextView>(mConvertView!!, R.id.item_buyed_title)

        //update text
        info.text = mItem.Course

        return mConvertView
    }
}

/*
 * Binds one purchased course (ClazzBuys) to a card showing photo, title, description, last update
 * time and learner count. A click on the whole row carries the item. Each text field falls back to
 * an empty string, or to zero for the count, when its value is null.
 */
package cn.mitalor.app.modules.clazz.adapter.row

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzBuys
import cn.mitalor.app.ext.loadImage
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener

import com.torsano.lib.core.utils.ExAndroid

/**
 * description:获取item
 */
class RowNewClazzOfItemGoBuyed(context: Context, private val mItem: ClazzBuys, listener: OnClazzClickListener)
    : BaseRowNewClazz(context, listener) {

    companion object {
        fun create(context: Context, item: ClazzBuys, listener: OnClazzClickListener): RowNewClazzOfItemGoBuyed =
                RowNewClazzOfItemGoBuyed(context, item, listener)
    }

    override fun getViewType(): Int = RowType.ROW_TYPE_NEW_CLAZZ_ITEM.ordinal

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val root = convertView ?: run {
            // A fresh row inflates the purchased-course layout, and initRoot must leave mRoot set
            // for the !! read.
            initRoot(R.layout.row_clazz_item_go_buyed, parent)
            mRoot!!
        }

        val iv_image = ExAndroid.getViewHolder<ImageView>(root, R.id.iv_image)
        val tv_title = ExAndroid.getViewHolder<TextView>(root, R.id.tv_title)
        val tv_desc = ExAndroid.getViewHolder<TextView>(root, R.id.tv_desc)
        val tv_time_show = ExAndroid.getViewHolder<TextView>(root, R.id.tv_time_show)
        val tv_buy_count = ExAndroid.getViewHolder<TextView>(root, R.id.tv_buy_count)
        val tv_value = ExAndroid.getViewHolder<TextView>(root, R.id.tv_value)

        iv_image.loadImage(mItem.Photo)
        tv_title.text = mItem.Course ?: ""
        tv_desc.text = mItem.Describe ?: ""
        // A null UpdateTime leaves only the fixed prefix followed by a space.
        tv_time_show.text = "最新更新时间 ${mItem.UpdateTime ?: ""}"
        // A null Buys shows "0". Buys 12 gives "12" followed by the fixed suffix.
        tv_buy_count.text = "${mItem.Buys?.toString() ?: "0"}人已学习"

        // The whole row is the click target and passes this ClazzBuys with the bought-item click
        // type.
        mListener.setOnClickListener(root, OnClazzClickListener.TYPE_TRIP_ITEM_GO_BUYED, mItem)
        return root
    }

}

/*
 * Binds one ClazzCourseMaster to a course card showing photo, title, a teacher-and-description
 * line, price and purchase count. The whole row is made clickable with the item attached. A price
 * of zero gets a fixed label in place of the number and hides the purchase count.
 */
package cn.mitalor.app.modules.clazz.adapter.row

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzCourseMaster
import cn.mitalor.app.ext.loadImage
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener

import com.torsano.lib.core.utils.ExAndroid

/**
 * description:获取item
 */
class RowNewClazzOfItem(context: Context, private val mItem: ClazzCourseMaster, listener: OnClazzClickListener)
    : BaseRowNewClazz(context, listener) {

    companion object {
        fun create(context: Context, item: ClazzCourseMaster, listener: OnClazzClickListener): RowNewClazzOfItem =
                RowNewClazzOfItem(context, item, listener)
    }

    override fun getViewType(): Int = RowType.ROW_TYPE_NEW_CLAZZ_ITEM.ordinal

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // On a fresh row initRoot inflates the item layout, and it must set mRoot before the !!
        // read.
        val root = convertView ?: run {
            initRoot(R.layout.row_clazz_item, parent)
            mRoot!!
        }

        val iv_image = ExAndroid.getViewHolder<ImageView>(root, R.id.iv_image)
        val tv_title = ExAndroid.getViewHolder<TextView>(root, R.id.tv_title)
        val tv_desc = ExAndroid.getViewHolder<TextView>(root, R.id.tv_desc)
        val tv_buy_count = ExAndroid.getViewHolder<TextView>(root, R.id.tv_buy_count)
        val tv_value = ExAndroid.getViewHolder<TextView>(root, R.id.tv_value)

        iv_image.loadImage(mItem.Photo)
        // A null course name shows as an empty title.
        tv_title.text = mItem.Course ?: ""
        // Teacher and description are joined by a middle dot: "Li" and "Intro" give "Li·Intro".
        tv_desc.text = "${mItem.Teacher}·${mItem.Describe}"
        tv_value.text = mItem.Price.toString()
        tv_buy_count.text = "${mItem.Buys}人已购买"
        // The price text is written first, then overwritten when Price is 0. Price 0 shows the
        // fixed label and hides the count. Price 99 keeps "99" and makes the count visible. Both
        // branches set visibility, so a recycled view never keeps the previous row's state.
        if (mItem.Price == 0) {
            tv_value.text = "免费"
            tv_buy_count.visibility = View.GONE
        } else {
            tv_buy_count.visibility = View.VISIBLE
        }
        // The click target is root, so a tap anywhere on the card reports this item.
        mListener.setOnClickListener(root, OnClazzClickListener.TYPE_TRIP_ITEM, mItem)
        return root
    }

}

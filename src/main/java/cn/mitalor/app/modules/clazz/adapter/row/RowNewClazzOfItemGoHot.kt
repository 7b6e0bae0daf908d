/*
 * Binds one ClazzGift to a card that reuses the purchased-course layout. It fills in photo, title,
 * description, a duration-and-lesson-count line and a learner count. A click on the whole row
 * carries the item. The learner count is hidden when it is zero.
 */
package cn.mitalor.app.modules.clazz.adapter.row

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzGift
import cn.mitalor.app.ext.loadImage
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener

import com.torsano.lib.core.utils.ExAndroid

/**
 * description:获取item
 */
class RowNewClazzOfItemGoHot(context: Context, private val mItem: ClazzGift, listener: OnClazzClickListener)
    : BaseRowNewClazz(context, listener) {

    companion object {
        fun create(context: Context, item: ClazzGift, listener: OnClazzClickListener): RowNewClazzOfItemGoHot =
                RowNewClazzOfItemGoHot(context, item, listener)
    }

    override fun getViewType(): Int = RowType.ROW_TYPE_NEW_CLAZZ_ITEM.ordinal

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val root = convertView ?: run {
            // This uses the same layout as the purchased-course row, and initRoot must set mRoot
            // before the !! read.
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
        // TimeLong and ClassNum are inserted as they stand: 30 and 5 give "时长：30/ 5节课".
        tv_time_show.text = "时长：${mItem.TimeLong}/ ${mItem.ClassNum}节课"
        tv_buy_count.text = "${mItem.Buys?.toString() ?: "0"}人已学习"
        // Buys 0 hides the count and any other non-null value shows it. A null value changes
        // nothing, so a recycled view keeps whatever visibility its previous row left.
        if (mItem.Buys != null && mItem.Buys == 0)
            tv_buy_count.visibility = View.GONE
        else if (mItem.Buys != null)
            tv_buy_count.visibility = View.VISIBLE

        // The hot click type tells the listener that this tap came from a ClazzGift row.
        mListener.setOnClickListener(root, OnClazzClickListener.TYPE_TRIP_ITEM_GO_HOT, mItem)
        return root
    }

}

/*
 * Builds a list row for one course video from a ClazzCourseMasterVideo. getView inflates
 * row_clazz_item_video only when convertView is null, looks up the children by id and resets the
 * cover views. It then fills title, description, price and buyer count, shows the cover when one
 * is set, and binds the whole row to the shared listener with TYPE_TRIP_ITEM_VIDEO.
 */
package cn.mitalor.app.modules.clazz.adapter.row

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzCourseMasterVideo
import cn.mitalor.app.ext.loadImage
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener

import com.torsano.lib.core.utils.ExAndroid

class RowNewClazzOfItemVideo(
        context: Context,
        private val mItem: ClazzCourseMasterVideo,
        listener: OnClazzClickListener
) : BaseRowNewClazz(context, listener) {

    override fun getViewType(): Int {
        // RowType ordinals serve as type ids, so reordering that enum changes the value returned
        // here.
        return BaseRowNewClazz.RowType.ROW_TYPE_NEW_CLAZZ_ITEM_VIDEO.ordinal
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        var tmpView = convertView

        // A non-null convertView is rebound as it is; after inflating, the row relies on initRoot
        // leaving the new view in mRoot.
        if (tmpView == null) {
            initRoot(R.layout.row_clazz_item_video, parent)
            tmpView = mRoot
        }


        val iv_row_main_clase: ImageView = ExAndroid.getViewHolder(tmpView!!, R.id.iv_row_main_clase)
        val iv_row_main_clase_video: ImageView = ExAndroid.getViewHolder(tmpView, R.id.iv_row_main_clase_video)
        val tv_title: TextView = ExAndroid.getViewHolder(tmpView, R.id.tv_title)
        val tv_desc: TextView = ExAndroid.getViewHolder(tmpView, R.id.tv_desc)
        val tv_buy_count: TextView = ExAndroid.getViewHolder(tmpView, R.id.tv_buy_count)
        val tv_value: TextView = ExAndroid.getViewHolder(tmpView, R.id.tv_value)

        // Both cover views are hidden on every bind, so a reused row shows no stale cover when
        // this item has none.
        iv_row_main_clase.visibility = View.GONE
        iv_row_main_clase_video.visibility = View.GONE

        tv_title.text = mItem.Course ?: ""
        tv_desc.text = mItem.Describe ?: ""
        // 价格
        tv_value.setText(mItem.Price.toString())
        // 购买人数
        tv_buy_count.text = "${mItem.Buys}人已购买"
        // Made visible again on every bind because free items hide it below and the view may be
        // reused for a paid item.
        tv_buy_count.visibility = View.VISIBLE
        // price = 0 显示免费
        if (mItem.Price == 0) {
            // Example: Price 0 shows the free label and hides the buyer count, while Price 25 with
            // Buys 12 shows 25 and 12人已购买.
            tv_value.text = "免费"
            tv_buy_count.visibility = View.GONE
        }

        mItem.Cover?.let {
            if (it.isNotEmpty()) {

                iv_row_main_clase.visibility = View.VISIBLE
                iv_row_main_clase_video.visibility = View.VISIBLE

                iv_row_main_clase.setImageResource(R.drawable.photo_big)

                iv_row_main_clase.loadImage(it, R.drawable.photo_big)
            }
        }

        mListener.setOnClickListener(
                tmpView, OnClazzClickListener.TYPE_TRIP_ITEM_VIDEO, mItem
        )

        return tmpView
    }

    companion object {

        fun create(context: Context,
                   item: ClazzCourseMasterVideo,
                   listener: OnClazzClickListener
        ): RowNewClazzOfItemVideo {
            return RowNewClazzOfItemVideo(context, item, listener)
        }
    }
}

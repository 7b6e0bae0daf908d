/*
 * Binds one ClazzExpNews to a row with a play-state icon and a title, styling both by whether the
 * entry is playing. A click on the whole row carries the item. Play state is read from the item on
 * each getView call, so redrawing the row after isPlay changes updates the icon and colour.
 */
package cn.mitalor.app.modules.clazz.adapter.row

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzExpNews
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener

import com.torsano.lib.core.utils.ExAndroid

/**
 * description:获取item OfHot xml = row_clazz_hot_item
 */
class RowNewClazzOfItemHot(context: Context, val mItem: ClazzExpNews, listener: OnClazzClickListener)
    : BaseRowNewClazz(context, listener) {

    companion object {
        fun create(context: Context, item: ClazzExpNews, listener: OnClazzClickListener): RowNewClazzOfItemHot =
                RowNewClazzOfItemHot(context, item, listener)
    }

    override fun getViewType(): Int = RowType.ROW_TYPE_NEW_CLAZZ_HOT_ITEM.ordinal

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A fresh row inflates the hot-item layout, and initRoot must leave mRoot set for the !!
        // read.
        val root = convertView ?: run {
            initRoot(R.layout.row_clazz_hot_item, parent)
            mRoot!!
        }

        val iv_play = ExAndroid.getViewHolder<ImageView>(root, R.id.iv_play)
        val iv_hot_clazz_title = ExAndroid.getViewHolder<TextView>(root, R.id.iv_hot_clazz_title)
        iv_hot_clazz_title.text = mItem.Title

        // Both branches set the icon and the title colour together, so a recycled view never mixes
        // the previous row's state with this one.
        if (mItem.isPlay) {
            iv_play.setImageResource(R.drawable.gcs_icon_bofang)
            iv_hot_clazz_title.setTextColor(ExAndroid.resources().getColor(R.color.color_f87f5b))
        } else {
            iv_play.setImageResource(R.drawable.gcs_icon_zanting)
            iv_hot_clazz_title.setTextColor(ExAndroid.resources().getColor(R.color.color_717171))
        }

        // The listener receives the ClazzExpNews itself, so it can act on this exact entry.
        mListener.setOnClickListener(root, OnClazzClickListener.TYPE_TRIP_ITEM_HOT, mItem)
        return root
    }

}

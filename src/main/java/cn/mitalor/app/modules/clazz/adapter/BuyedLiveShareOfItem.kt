/*
 * Builds one list row for a purchased live-share session from a TypeList entry. getView inflates
 * buyed_item_live_share only when no recycled view is given, then binds the cover, title,
 * description and duration text. It attaches three click targets to the shared
 * OnClazzClickListener: a document view, a second inner view and the whole row. Each target passes
 * its own type constant with the same item, so the listener separates the actions by type rather
 * than by view.
 */
package cn.mitalor.app.modules.clazz.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.TypeList
import cn.mitalor.app.ext.loadImage
import cn.mitalor.app.lib.view.RoundImageView
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.modules.clazz.adapter.row.BaseBuyed
import cn.mitalor.app.modules.clazz.adapter.row.BaseRowNewClazz

import com.torsano.lib.core.utils.ExAndroid

class BuyedLiveShareOfItem constructor(context: Context, private val mItem: TypeList, listener: OnClazzClickListener) : BaseRowNewClazz(context, listener) {

    override fun getViewType(): Int {
        return BaseBuyed.RowType.ROW_TYPE_BUYED_LIVESHARE.ordinal
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Without a recycled view, initRoot must leave the inflated layout in mRoot; if mRoot is
        // null, the method throws NullPointerException.
        var convertView = convertView
        if (convertView == null) {
            initRoot(R.layout.buyed_item_live_share, parent)
            convertView = mRoot
        }
        if (convertView == null) {
            throw NullPointerException()
        } else {
            val iv_buy_live_share = ExAndroid.getViewHolder(convertView, R.id.iv_buy_live_share) as RoundImageView
            val tv_buy_live_share_title = ExAndroid.getViewHolder(convertView, R.id.tv_buy_live_share_title) as TextView
            val tv_buy_live_share_desc = ExAndroid.getViewHolder(convertView, R.id.tv_buy_live_share_desc) as TextView
            val tv_time_long = ExAndroid.getViewHolder(convertView, R.id.tv_time_long) as TextView
            val ll_live_share_doc = ExAndroid.getViewHolder(convertView, R.id.ll_live_share_doc) as TextView
            val iv_buy_live_share_bf = ExAndroid.getViewHolder(convertView, R.id.iv_buy_live_share_bf) as LinearLayout

            loadImage(iv_buy_live_share, mItem.Cover)

            // A null Title or Describe is shown as an empty string instead of the text "null".
            tv_buy_live_share_title.text = mItem.Title ?: ""
            tv_buy_live_share_desc.text = mItem.Describe ?: ""
            // The duration is appended as is, so a TimeLong of 45 displays as "课时约45".
            tv_time_long.text = "课时约" + mItem.TimeLong

            mListener.setOnClickListener(ll_live_share_doc, OnClazzClickListener.TYPE_LIVE_SHARE_ALL_DOC, mItem)
            mListener.setOnClickListener(iv_buy_live_share_bf, OnClazzClickListener.TYPE_LIVE_SHARE_ALL_BF, mItem)

            // Listeners are attached on every bind, recycled views included, since a recycled view
            // last carried another row's item.
            mListener.setOnClickListener(convertView, OnClazzClickListener.TYPE_LIVE_SHARE_ITEM, mItem)

            return convertView
        }
    }

    companion object {

        fun create(context: Context, item: TypeList, listener: OnClazzClickListener): BuyedLiveShareOfItem {
            return BuyedLiveShareOfItem(context, item, listener)
        }
    }

}

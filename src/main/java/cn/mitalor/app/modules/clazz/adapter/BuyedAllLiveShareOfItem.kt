/*
 * Renders one purchased live share as a list row. getView inflates buyed_item_live_share only when
 * no recycled view is given. It then fills the cover, title, description and duration from the
 * TypeList held by the row. Three click targets are registered, each with the same item: the doc
 * view, the iv_buy_live_share_bf container and the whole row. Each target uses its own listener
 * type constant.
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

class BuyedAllLiveShareOfItem(
    context: Context,
    private val mItem: TypeList,
    listener: OnClazzClickListener
) : BaseRowNewClazz(context, listener) {
    override fun getViewType(): Int {
        return BaseBuyed.RowType.ROW_TYPE_BUYED_LIVESHARE.ordinal
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled convertView already holds this layout's children, so only fresh rows are
        // inflated.
        var root = convertView
        if (root == null) {
            initRoot(R.layout.buyed_item_live_share, parent)
            root = getMRoot()
        }
        val iv_buy_live_share = ExAndroid.getViewHolder<RoundImageView>(root!!, R.id.iv_buy_live_share)
        val tv_buy_live_share_title =
            ExAndroid.getViewHolder<TextView>(root!!, R.id.tv_buy_live_share_title)
        val tv_buy_live_share_desc =
            ExAndroid.getViewHolder<TextView>(root!!, R.id.tv_buy_live_share_desc)
        val tv_time_long = ExAndroid.getViewHolder<TextView>(root!!, R.id.tv_time_long)
        val ll_live_share_doc = ExAndroid.getViewHolder<TextView>(root!!, R.id.ll_live_share_doc)
        val iv_buy_live_share_bf = ExAndroid.getViewHolder<LinearLayout>(root!!, R.id.iv_buy_live_share_bf)
        // The image comes from Cover, while the audio row uses Photo.
        iv_buy_live_share.loadImage(mItem!!.Cover)
        // Null title and description become empty strings, clearing text left over in a recycled
        // view.
        tv_buy_live_share_title.text = mItem.Title ?: ""
        tv_buy_live_share_desc.text = mItem.Describe ?: ""
        // The duration text is a fixed prefix followed by TimeLong as given, with no unit
        // formatting done here.
        tv_time_long.text = "课时约" + mItem.TimeLong

        // The doc view and the container below get separate type constants, so the handler
        // receives a different type for each target.
        getMListener().setOnClickListener(ll_live_share_doc, OnClazzClickListener.TYPE_LIVE_SHARE_ALL_DOC, mItem)
        getMListener().setOnClickListener(
            iv_buy_live_share_bf,
            OnClazzClickListener.TYPE_LIVE_SHARE_ALL_BF,
            mItem
        )
        // The row as a whole gets a third type constant, separate from both inner targets.
        getMListener().setOnClickListener(root, OnClazzClickListener.TYPE_BUYED_ALL_LIVE_SHARE_ITEM, mItem)
        return root
    }

    companion object {
        fun create(context: Context, item: TypeList, listener: OnClazzClickListener) : BuyedAllLiveShareOfItem {
            return BuyedAllLiveShareOfItem(context, item, listener)
        }
    }
}

/*
 * Shows one LiveShareInfo as a row of the live-share list; LiveShareListAdapter builds these
 * through create. getView reuses or inflates live_share_list_item, then loads the cover into the
 * round image view. It writes the title and description, using an empty string for null, and
 * writes the listening count followed by the 已听 suffix. A click on the row is sent to the
 * OnClazzClickListener as TYPE_LIVE_SHARE_LIST_ITEM together with the LiveShareInfo.
 */
package cn.mitalor.app.modules.clazz.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.LiveShareInfo
import cn.mitalor.app.ext.loadImage
import cn.mitalor.app.lib.view.RoundImageView
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.modules.clazz.adapter.row.BaseBuyed
import cn.mitalor.app.modules.clazz.adapter.row.BaseRowNewClazz

import com.torsano.lib.core.utils.ExAndroid

/**
 * @description： 直播课列表Item
 *
 * 直播课列表
 *
 */
class LiveShareOfItemList constructor(context: Context,
                                      // 获取当前Item对象
                                      private val mItem: LiveShareInfo,
                                      listener: OnClazzClickListener)
    : BaseRowNewClazz(context, listener) {

    companion object {
        /**
         * 构造
         */
        fun create(context: Context,
                   item: LiveShareInfo,
                   listener: OnClazzClickListener): LiveShareOfItemList {
            return LiveShareOfItemList(
                context,
                item,
                listener
            )
        }
    }

    /**
     * The ordinal of ROW_TYPE_BUYED_LIVESHARE in BaseBuyed.RowType is the view type, so ListView
     * only hands this row views recycled from rows of the same type.
     */
    override fun getViewType(): Int {
        return BaseBuyed.RowType.ROW_TYPE_BUYED_LIVESHARE.ordinal
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // When ListView offers a view for reuse it is used directly; otherwise the layout is
        // inflated and read back from mRoot.
        var root = convertView
        // 若根布局为空
        if (root == null) {
            // 获取根布局
            initRoot(R.layout.live_share_list_item, parent)
            root = mRoot
        }
        val view = root!!
        val iv_live_share_list = ExAndroid.getViewHolder<RoundImageView>(view, R.id.iv_live_share_list)
        val tv_live_share_list_title = ExAndroid.getViewHolder<TextView>(view, R.id.tv_live_share_list_title)
        val tv_live_share_list_desc = ExAndroid.getViewHolder<TextView>(view, R.id.tv_live_share_list_desc)
        val tv_live_share_list_listening_num = ExAndroid.getViewHolder<TextView>(view, R.id.tv_live_share_list_listening_num)
        // Every field is written on every call, so a recycled view never keeps values from the row
        // it showed before.
        iv_live_share_list.loadImage(mItem.cover)
        tv_live_share_list_title.text = mItem.title?: ""
        tv_live_share_list_desc.text = mItem.describe ?: ""
        // The count is placed in front of the suffix; for example, a listeningcount of 12 shows as
        // 12已听.
        tv_live_share_list_listening_num.text = "${mItem.listeningcount}已听"
        // The click is bound again on each call so that it always carries this row's
        // LiveShareInfo.
        mListener.setOnClickListener(view, OnClazzClickListener.TYPE_LIVE_SHARE_LIST_ITEM, mItem)
        return view
    }

}

/*
 * Shows one NetLiveShareDetailsResponse as a row in the live_share_list_item layout. getView fills
 * the title and description from the response, using an empty string for null. It blanks the
 * listening-count text and the image. A click on the whole row is reported to the
 * OnClazzClickListener as TYPE_LIVE_SHARE_LIST_ITEM, carrying the response. Instances come from
 * create, and getViewType gives the ordinal of ROW_TYPE_BUYED_LIVESHARE in BaseBuyed.RowType.
 */
package cn.mitalor.app.modules.clazz.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.response.clazz.NetLiveShareDetailsResponse
import cn.mitalor.app.lib.view.RoundImageView
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.modules.clazz.adapter.row.BaseBuyed
import cn.mitalor.app.modules.clazz.adapter.row.BaseRowNewClazz

import com.torsano.lib.core.utils.ExAndroid

/**
 * @description： 直播课列表详情Item
 *
 * 直播课列表详情
 *
 */
class LiveShareOfItemDetails constructor(context: Context,
                                         // 获取当前Item对象
                                         private val mItem: NetLiveShareDetailsResponse,
                                         listener: OnClazzClickListener)
    : BaseRowNewClazz(context, listener) {

    companion object {
        /**
         * 构造
         */
        fun create(context: Context,
                   item: NetLiveShareDetailsResponse,
                   listener: OnClazzClickListener): LiveShareOfItemDetails {
            return LiveShareOfItemDetails(
                context,
                item,
                listener
            )
        }
    }

    override fun getViewType(): Int {
        return BaseBuyed.RowType.ROW_TYPE_BUYED_LIVESHARE.ordinal
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled convertView is reused as is; only when none is given is the layout inflated
        // through initRoot, and the new view is read back from mRoot.
        var root = convertView
        // 若根布局为空
        if (root == null) {
            // 获取根布局
            initRoot(R.layout.live_share_list_item, parent)
            root = mRoot
        }
        val view = root!!
        // Each child view is looked up by its id inside the row view.
        val iv_live_share_list = ExAndroid.getViewHolder<RoundImageView>(view, R.id.iv_live_share_list)
        val tv_live_share_list_title = ExAndroid.getViewHolder<TextView>(view, R.id.tv_live_share_list_title)
        val tv_live_share_list_desc = ExAndroid.getViewHolder<TextView>(view, R.id.tv_live_share_list_desc)
        val tv_live_share_list_listening_num = ExAndroid.getViewHolder<TextView>(view, R.id.tv_live_share_list_listening_num)
        tv_live_share_list_title.text = mItem.title?: ""
        tv_live_share_list_desc.text = mItem.describe ?: ""
        // A recycled view may still show another row's count and image, so both are reset here
        // instead of being left alone.
        tv_live_share_list_listening_num.text = ""
        iv_live_share_list.setImageDrawable(null)
        // Binding the click on every call makes a recycled view report this row's item rather than
        // the one it showed before.
        mListener.setOnClickListener(view, OnClazzClickListener.TYPE_LIVE_SHARE_LIST_ITEM, mItem)
        return view
    }

}

/*
 * A row that uses the live_share_list_item layout and the ROW_TYPE_BUYED_LIVESHARE view type for a
 * NetLiveShareDetailsResponse. getView inflates the layout through initRoot when no view is
 * offered for reuse, otherwise it takes convertView, then returns that view. The companion object
 * is empty, so rows are built with the constructor directly.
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
 * @description： 直播课列表Item
 *
 * 直播课列表
 *
 */
class LiveShareOfItemDoc constructor(context: Context,
                                     // 获取当前Item对象
                                     private val mItem:NetLiveShareDetailsResponse,
                                     listener: OnClazzClickListener)
    : BaseRowNewClazz(context, listener) {

    companion object {}

    override fun getViewType(): Int {
        return BaseBuyed.RowType.ROW_TYPE_BUYED_LIVESHARE.ordinal
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A non-null convertView is returned as the row view; otherwise the freshly inflated view
        // is read back from mRoot.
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
        return view
    }

}

/*
 * Fills a row-based list adapter with live-share rows built from a BuyedInfo, or with a single
 * empty-state row. Each call appends to mExRowRepo in order: one BuyedLiveShareOfItem per list
 * entry, all sharing the adapter's click listener.
 */
package cn.mitalor.app.modules.clazz.adapter

import android.content.Context

import cn.mitalor.app.bean.BuyedInfo
import cn.mitalor.app.bean.TypeList
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.modules.clazz.adapter.row.BaseRowNewClazz
import cn.mitalor.app.modules.clazz.adapter.row.BuyedOfEmpty

import com.torsano.lib.core.row.ExRowListViewAdapter

class BuyedLiveShareListAdapter(mContext: Context, private val mListener: OnClazzClickListener) : ExRowListViewAdapter(mContext) {

    init {
        init()
    }

    override fun getRowViewTypeCount(): Int {
        return BaseRowNewClazz.RowType.values().size
    }

    fun clear() {
    }

    fun init() {
    }

    fun setEmpty() {
        clear()
        addEmpty()
    }

    /**
     * Appends rows without removing earlier ones, so an empty list adds nothing.
     */
    fun setDataOfBuyed(buyedInfo: BuyedInfo) {
        for (item in buyedInfo.list) {
            addLiveShare(item)
        }
    }

    private fun addLiveShare(list: TypeList) {
        mExRowRepo.addLast(BuyedLiveShareOfItem.create(mContext, list, mListener))
    }

    private fun addEmpty() {
        mExRowRepo.addLast(BuyedOfEmpty.create(mContext, mListener))
    }

    companion object {
        /**
         * The class name string, available as a log tag.
         */
        val TAG: String = BuyedLiveShareListAdapter::class.java.name
    }

}

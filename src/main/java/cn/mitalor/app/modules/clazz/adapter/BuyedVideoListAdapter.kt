/*
 * Fills a row-based list adapter with purchased-video rows built from a BuyedInfo, or with a
 * single empty-state row. Rows are appended to mExRowRepo in list order, one BuyedVideoOfItem per
 * entry, each sharing the adapter's click listener.
 */
package cn.mitalor.app.modules.clazz.adapter

import android.content.Context

import cn.mitalor.app.bean.BuyedInfo
import cn.mitalor.app.bean.TypeList
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.modules.clazz.adapter.row.BaseRowNewClazz
import cn.mitalor.app.modules.clazz.adapter.row.BuyedOfEmpty

import com.torsano.lib.core.row.ExRowListViewAdapter

class BuyedVideoListAdapter(mContext: Context, private val mListener: OnClazzClickListener) : ExRowListViewAdapter(mContext) {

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
     * Appends without removing earlier rows; an empty list adds none.
     */
    fun setDataOfBuyed(buyedInfo: BuyedInfo) {
        for (item in buyedInfo.list) {
            addVideo(item)
        }
    }

    private fun addVideo(list: TypeList) {
        mExRowRepo.addLast(BuyedVideoOfItem.create(mContext, list, mListener))
    }

    private fun addEmpty() {
        mExRowRepo.addLast(BuyedOfEmpty.create(mContext, mListener))
    }

    companion object {
        /**
         * The class name string, available as a log tag.
         */
        val TAG: String = BuyedVideoListAdapter::class.java.name
    }

}

/*
 * Turns a list of LiveShareInfo into list rows. setDataOfLiveShareList appends one
 * LiveShareOfItemList row per item whose id has not been seen, with a padded split line between
 * items. mDatasOfLiveShareListInfo records every item added, so a later call (for example, the
 * next page) skips ids already shown. clear resets that record and the rows together, and setEmpty
 * replaces everything with a single empty-placeholder row. Every row gets the same
 * OnClazzClickListener passed to the constructor.
 */
package cn.mitalor.app.modules.clazz.adapter

import android.content.Context
import android.util.Log

import cn.mitalor.app.bean.LiveShareInfo
import cn.mitalor.app.bean.TypeList
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.modules.clazz.adapter.row.BaseRowNewClazz
import cn.mitalor.app.modules.clazz.adapter.row.RowBuyedAudioOfItem
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfEmpty
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfSplitHeight
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfSplitLine
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfSplitLinePadding

import com.torsano.lib.core.row.ExRowListViewAdapter

/**
 * @description：直播课列表
 *
 */
class LiveShareListAdapter(mContext: Context
, private val mListener:
OnClazzClickListener)
    : ExRowListViewAdapter(mContext) {

    companion object {
        private val TAG = LiveShareListAdapter::class.java.name
        fun getTAG(): String {
            return TAG
        }
    }

    /**
     * The ids in this list decide which incoming items are treated as duplicates, so it must
     * always match the rows actually added.
     */
    private var mDatasOfLiveShareListInfo  = mutableListOf<LiveShareInfo>()
    init {
        init()
    }
    override fun getRowViewTypeCount(): Int {
        return  BaseRowNewClazz.RowType.values().size
    }

    fun init(){
    }

    /**
     * The record and the rows are reset together; if only the rows were cleared, the stale ids
     * would stop those items from being added again.
     */
    fun clear(){
        try {
            mDatasOfLiveShareListInfo.clear()
            mExRowRepo.clear()
        }catch (e:Exception){
        }

    }

    /**
     * A linear scan by id, so each check costs one pass over all items added so far.
     */
    private fun containsOfLiveShareList(id :Int):Boolean{
        for (item in  mDatasOfLiveShareListInfo){
            if (item.id == id)
                return true
        }
        return false
    }

    /**
     * Clearing first guarantees the empty row is the only row shown.
     */
    fun setEmpty(){
        clear()
        addEmpty()
    }
    /**
     * The index is relative to this batch. For example, with [A(id 1), B(id 2), C(id 1)] on an
     * empty adapter: A is added with padding after it (1 < 3), B is added with padding after it (2
     * < 3), and C is skipped, giving A, pad, B, pad.
     */
    fun setDataOfLiveShareList(liveShareInfo: List<LiveShareInfo>?){
        liveShareInfo?.let { liveShareItem ->
            liveShareItem.withIndex().forEach {
                if (containsOfLiveShareList(it.value.id).not()) {
                    addLiveShare(it.value)
                    if (it.index + 1 < liveShareItem.size) {
                        addLinePadding()
                    }
                    // Recording right after the add also catches an id repeated later within the
                    // same batch.
                    mDatasOfLiveShareListInfo.add(it.value)
                }
            }
        }
    }

    /**
     * Logs each item's string form at error level before appending its row.
     */
    private fun addLiveShare(liveShareInfo: LiveShareInfo){
        Log.e("LiveShareInfo","${liveShareInfo}")
        mExRowRepo.addLast(LiveShareOfItemList.create(mContext, liveShareInfo, mListener))
    }

    private fun addBuyedItem(item: TypeList) {
        mExRowRepo.addLast(RowBuyedAudioOfItem.create(mContext, item, mListener))
    }

    private fun addEmpty() {
        mExRowRepo.addLast(RowNewClazzOfEmpty.create(mContext, mListener))
    }

    /**
     * Adds a BuyedOfTitle row showing the given text.
     */
    private fun addTitle(title: String) {
        mExRowRepo.addLast(BuyedOfTitle.create(mContext, title, mListener))
    }

    /**
     * Adds one of three split-row variants: plain line, padded line and height gap.
     */
    private fun addLine() {
        mExRowRepo.addLast(RowNewClazzOfSplitLine.create(mContext, mListener))
    }

    private fun addLinePadding() {
        mExRowRepo.addLast(RowNewClazzOfSplitLinePadding.create(mContext, mListener))
    }

    private fun addLineHeight() {
        mExRowRepo.addLast(RowNewClazzOfSplitHeight.create(mContext, mListener))
    }
}

/*
 * Builds the rows for the purchased-audio list. setDataOfBuyed appends one BuyedAudioOfItem row
 * per entry of a single BuyedInfo list, with no title rows. setEmpty appends one placeholder row
 * instead. All rows share the listener given at construction.
 */
package cn.mitalor.app.modules.clazz.adapter

import android.content.Context

import cn.mitalor.app.bean.BuyedInfo
import cn.mitalor.app.bean.TypeList
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.modules.clazz.adapter.row.BaseRowNewClazz
import cn.mitalor.app.modules.clazz.adapter.row.BuyedOfEmpty

import com.torsano.lib.core.row.ExRowListViewAdapter

class BuyedAudioListAdapter(mContext: Context, private val mListener: OnClazzClickListener) :
    ExRowListViewAdapter(mContext) {

    companion object {
        val TAG: String = BuyedAudioListAdapter::class.java.name
    }

    /**
     * The count of recycled view kinds comes from the row type enum's size, as in the
     * all-purchases adapter.
     */
    override fun getRowViewTypeCount(): Int {
        return BaseRowNewClazz.RowType.values().size
    }

    init {
        init()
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
     * Rows are appended after any already in the repository, in list order; an empty list adds
     * none.
     */
    fun setDataOfBuyed(buyedInfo: BuyedInfo) {
        buyedInfo.list.forEach { e ->
            addAudio(e)
        }
    }


    private fun addAudio(list: TypeList) {
        getMExRowRepo().addLast(BuyedAudioOfItem.create(getMContext(), list, mListener))
    }

    private fun addEmpty() {
        getMExRowRepo().addLast(BuyedOfEmpty.create(getMContext(), mListener))
    }
}

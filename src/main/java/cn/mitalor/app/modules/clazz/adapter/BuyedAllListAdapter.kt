/*
 * Builds the rows of the all-purchases list. setDataOfBuyed turns a three-section purchase list
 * into title rows and item rows, appending each to the end of the row repository. setEmpty appends
 * a single placeholder row instead. Every row gets the same click listener, so taps from all rows
 * reach one handler.
 */
package cn.mitalor.app.modules.clazz.adapter

import android.content.Context

import cn.mitalor.app.bean.BuyedInfo
import cn.mitalor.app.bean.TypeList
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.modules.clazz.adapter.row.BaseRowNewClazz
import cn.mitalor.app.modules.clazz.adapter.row.BuyedAllOfTitle
import cn.mitalor.app.modules.clazz.adapter.row.BuyedOfEmpty

import com.torsano.lib.core.row.ExRowListViewAdapter

class BuyedAllListAdapter(mContext: Context, private val mListener: OnClazzClickListener) :
    ExRowListViewAdapter(mContext) {

    companion object {
        val TAG: String = BuyedAllListAdapter::class.java.name
    }

    /**
     * Tells the list how many kinds of recycled views to keep, taken from the size of the row type
     * enum.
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
     * Reads the first three entries by index, so a list with fewer than three throws. A null or
     * empty section adds nothing, not even its title. For example, two audio items, no video and
     * one live share append five rows: title 7, audio, audio, title 6, live share.
     */
    fun setDataOfBuyed(buyedInfo: List<BuyedInfo>) {
        // Sections in order audio, video, live share; each non-empty one gets a title row first
        val listAudio = buyedInfo[0].list
        val listVideo = buyedInfo[1].list
        val listLiveShare = buyedInfo[2].list

        if (listAudio != null && !listAudio.isEmpty()) {
            addTitle(7)
            listAudio.forEach { e ->
                addAudio(e)
            }
        }
        if (listVideo != null && !listVideo.isEmpty()) {
            addTitle(8)
            listVideo.forEach { e ->
                addVideo(e)
            }
        }
        if (listLiveShare != null && !listLiveShare.isEmpty()) {
            addTitle(6)
            listLiveShare.forEach { e ->
                addLiveShare(e)
            }
        }
    }


    private fun addAudio(list: TypeList) {
        // Each item row holds its own TypeList and shares this adapter's listener.
        getMExRowRepo().addLast(BuyedAllAudioOfItem.create(getMContext(), list, mListener))
    }

    private fun addVideo(list: TypeList) {
        getMExRowRepo().addLast(BuyedAllVideoOfItem.create(getMContext(), list, mListener))
    }

    private fun addLiveShare(list: TypeList) {
        getMExRowRepo().addLast(BuyedAllLiveShareOfItem.create(getMContext(), list, mListener))
    }

    private fun addEmpty() {
        getMExRowRepo().addLast(BuyedOfEmpty.create(getMContext(), mListener))
    }

    /**
     * The type number is only passed on to BuyedAllOfTitle.create; this adapter attaches no
     * meaning to it.
     */
    private fun addTitle(type: Int) {
        getMExRowRepo().addLast(BuyedAllOfTitle.create(getMContext(), type, mListener))
    }

}

/*
 * Builds a row-based list on ExRowListViewAdapter by appending row views to the inherited
 * mExRowRepo. Each row is created with the context and the shared OnClazzClickListener, so clicks
 * in every row reach that one listener. setDataOfBuyed appends one live-share details row for each
 * response it gets. setEmpty calls clear and then appends the empty-state row.
 */
package cn.mitalor.app.modules.clazz.adapter

import android.content.Context
import android.util.Log

import cn.mitalor.app.bean.TypeList
import cn.mitalor.app.bean.response.clazz.NetLiveShareDetailsResponse
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.modules.clazz.adapter.row.BaseRowNewClazz
import cn.mitalor.app.modules.clazz.adapter.row.RowBuyedAudioOfItem
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfEmpty
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfSplitHeight
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfSplitLine

import com.torsano.lib.core.row.ExRowBaseView
import com.torsano.lib.core.row.ExRowListViewAdapter

class LiveShareDetailsAdapter(mContext: Context,
                                   private val mListener: OnClazzClickListener) : ExRowListViewAdapter(mContext) {

    companion object { val TAG: String = LiveShareDetailsAdapter::class.java.name }

    /**
     * Runs during construction, after the superclass constructor and after mListener is stored.
     */
    init { this.init() }

    /**
     * Reports one row view type for each constant of BaseRowNewClazz.RowType.
     */
    override fun getRowViewTypeCount() = BaseRowNewClazz.RowType.values().size

    fun clear() {
    }


    fun init() {

    }

    fun setEmpty() {
        clear()
        addEmpty()
    }

    fun setDataOfBuyed(netLiveShareDetailsResponse: NetLiveShareDetailsResponse) {
        addLiveShareDoc(netLiveShareDetailsResponse)

    }

    private fun addLiveShareDoc(netLiveShareDetailsResponse: NetLiveShareDetailsResponse) {
        // The whole response is logged at error level under the fixed tag "LiveShareInfo", not
        // under TAG.
        Log.e("LiveShareInfo",netLiveShareDetailsResponse.toString())
        // Appended at the end, so repeated calls stack one details row after another in call
        // order.
        mExRowRepo.addLast(LiveShareOfItemDetails.create(mContext, netLiveShareDetailsResponse, mListener) as ExRowBaseView)
    }

    private fun addBuyedItem(item: TypeList) {
        mExRowRepo.addLast(RowBuyedAudioOfItem.create(mContext, item, mListener) as ExRowBaseView)
    }

    private fun addEmpty() {
        mExRowRepo.addLast(RowNewClazzOfEmpty.create(mContext, mListener) as ExRowBaseView)
    }

    private fun addTitle(title: String) {
        mExRowRepo.addLast(BuyedOfTitle.create(mContext, title, mListener) as ExRowBaseView)
    }

    private fun addLine() {
        mExRowRepo.addLast(RowNewClazzOfSplitLine.create(mContext, mListener) as ExRowBaseView)
    }

    private fun addLineHeight() {
        mExRowRepo.addLast(RowNewClazzOfSplitHeight.create(mContext, mListener) as ExRowBaseView)
    }
}

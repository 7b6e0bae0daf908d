/*
 * Shows a paged, pull-to-refresh list of PriceInfo entries fetched for the category id passed in
 * the fragment's arguments. View setup binds the adapter and the refresh and load-more listeners,
 * and exInitAfter then sends the first request. Both gestures go through
 * requestOfGetNewsListByCategory, which sends mPageNum under one request code. The callback stores
 * the server's page count and hands the list to loadList. The flags mIsRefresh and mIsPage are set
 * before each request and read in loadList; they decide whether the adapter is cleared and whether
 * the page counter moves on.
 */
package cn.mitalor.app.modules.common.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout

import cn.mitalor.app.R
import cn.mitalor.app.bean.PriceInfo
import cn.mitalor.app.bean.response.common.NetValuePriceResultResponse
import cn.mitalor.app.core.base.WCBaseFragment
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.checkSuccess
import cn.mitalor.app.ext.isSuccess
import cn.mitalor.app.http.net.WCValueNet
import cn.mitalor.app.lib.view.refresh.SwipeRefreshListView
import cn.mitalor.app.modules.common.activity.WebViewActivity
import cn.mitalor.app.modules.common.adapter.ValuePriceResultListAdapter

import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

class FragmentMainValueList : WCBaseFragment(), ExHttp.RequestCallback {

    /* member */
    private var mIsRefresh: Boolean = false
    /**
     * Set by every request and cleared in loadList once a non-empty page arrives; while it is
     * true, that page's successful reply moves mPageNum on by one.
     */
    private var mIsPage: Boolean = false
    /**
     * Next page to ask for, counted from 1. A refresh resets it to 1 and each non-empty reply
     * increments it, so after pages 1 and 2 have loaded it holds 3.
     */
    private var mPageNum: Int = 1
    /**
     * Last page number the server reported as allpages. Until the first reply it is 2, so
     * load-more stops only once mPageNum goes past that.
     */
    private var mLoadOverPageNum: Int = 2
    /**
     * Category id sent with every request. It is read from the arguments in exInitBundle and is 1
     * before that.
     */
    private var mId: Int = 1

    private var mAdapter: ValuePriceResultListAdapter? = null


    /**************************************************************************************************
     *  >>>>>>>>>>>    Initializable             Override Super       <<<<<<<<<<<<
     *  EXTRA_ID
     **************************************************************************************************/

    companion object {
        /**
         * what
         */
        private const val WHAT_REQUEST_GET_PRICE_LIST_BY_CATEGORY: Int = 0x01

        /**
         * extra
         */
        val TAG: String = FragmentMainValueList::class.java.name
        /**
         * Argument key built from the class name; newInstance writes it and exInitBundle reads it
         * back.
         */
        private val EXTRA_ID: String = TAG + "_id"

        /**
         * new instance
         */
        fun newInstance(id: Int): FragmentMainValueList {
            // The id travels in the arguments bundle rather than a constructor parameter, because
            // the framework restores arguments when it re-creates the fragment.
            val fragment = FragmentMainValueList()
            val bundle = Bundle()
            bundle.putInt(FragmentMainValueList.EXTRA_ID, id)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun exInitLayout(): Int = R.layout.fragment_value_list


    override fun exInitBundle() {
        super.exInitBundle()

        // Throws if the fragment was built without arguments, so it must be created through
        // newInstance; a bundle without the key yields 0.
        mId = arguments!!.getInt(EXTRA_ID)
    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)

        /* of view */
        initOfView()

        /* show loading anim */
        operaShowLoading()
    }

    /**
     * Runs after exInitViewed has created the adapter and listeners, so the first reply has
     * somewhere to go; the first load goes out as a refresh of page 1.
     */
    override fun exInitAfter() {
        super.exInitAfter()

        /* list refresh data */
        requestOfGetNewsListByCategoryOfRefresh()
    }


    /**************************************************************************************************
     *  >>>>>>>>>>>    Http                     Override Super       <<<<<<<<<<<<
     *  Request--Over--(Response--Error)
     **************************************************************************************************/

    override fun onSuccess(response: ExResponse) {
        // Drops the reply when checkHttpCallback rejects this fragment; every later step calls
        // requireView, which throws when there is no view.
        if (!checkHttpCallback(this)) {
            return
        }
        when (response.what) {
            WHAT_REQUEST_GET_PRICE_LIST_BY_CATEGORY -> {

                /* anim */
                operaHide(false)
                // Both the loading overlay and the pull indicator are ended before the result is
                // checked, so a failed or empty reply still stops the spinners.
                requireView().findViewById<SwipeRefreshListView>(R.id.srlv_refresh)?.onRefreshComplete(null)

                /* check */
                if (!isSuccess(this, response)) {
                    return
                }
                if (response.response is NetValuePriceResultResponse) {

                    val netResponse = response.response as NetValuePriceResultResponse

                    // A null code is let through; only a non-null code that checkSuccess rejects
                    // stops the list update.
                    if (netResponse.code != null && !checkSuccess(netResponse.code!!)) {
                        return
                    }

                    if (netResponse.data != null && netResponse.data!!.PriceResult != null) {
                        // Stored before loadList so the next load-more compares mPageNum with it.
                        // A reply with null data or PriceResult leaves both the old count and the
                        // list untouched.
                        mLoadOverPageNum = netResponse.data!!.PriceResult.allpages
                        loadList(netResponse.data!!.PriceResult.list)
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) {
            return
        }
        when (error?.what) {
            WHAT_REQUEST_GET_PRICE_LIST_BY_CATEGORY -> {

                /* anim */
                operaHide(false)
                // Only the indicators are reset here. mIsPage stays set and mPageNum does not
                // advance, so the next load-more asks for the same page again.
                requireView().findViewById<SwipeRefreshListView>(R.id.srlv_refresh)?.onRefreshComplete(null)
            }
        }
    }


    /**************************************************************************************************
     *  >>>>>>>>>>>                     Policy                  <<<<<<<<<<<<
     *
     **************************************************************************************************/

    /**
     * init of view
     */
    private fun initOfView() {

        /* list view */
        if (requireView().findViewById<SwipeRefreshListView>(R.id.srlv_refresh) != null) {

            // Reached only when the layout contains srlv_refresh; otherwise no adapter is created
            // and mAdapter stays null.
            requireView().findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.isVerticalScrollBarEnabled = false
            requireView().findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.isScrollbarFadingEnabled = false
            // Dividers start transparent and zero high. loadList replaces them with a visible
            // divider once data arrives, so an empty list shows no lines.
            requireView().findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setDivider(ExAndroid.resources()!!.getDrawable(android.R.color.transparent))
            requireView().findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setDividerHeight(0)
            requireView().findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.selector = ExAndroid.resources()!!.getDrawable(android.R.color.transparent)
            requireView().findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                    // A null adapter or a null item makes the click do nothing; otherwise the row
                    // is cast to PriceInfo.
                    if (mAdapter != null && mAdapter?.getItem(position) != null) {

                        val entry: PriceInfo = mAdapter?.getItem(position) as PriceInfo

                        // Entries with an Id of 0 or less open nothing. A valid Id is passed as
                        // text, for example 42 becomes "42", together with its VarietyCategoryId.
                        if (entry.Id > 0) {
                            WebViewActivity.startOfValueDetail(mActivity!!, entry.Id.toString(), entry.VarietyCategoryId)
                        }
                    }
                }
            }

            /* set adapter */
            mAdapter = ValuePriceResultListAdapter(mContext!!)
            requireView().findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.adapter = mAdapter

            /* refresh */
            requireView().findViewById<SwipeRefreshListView>(R.id.srlv_refresh).isTopRefreshEnabled = true
            requireView().findViewById<SwipeRefreshListView>(R.id.srlv_refresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Pulling down restarts from page 1 and marks the reply as one that replaces
                    // the list.
                    requestOfGetNewsListByCategoryOfRefresh()
                }
            })

            /* load more */
            requireView().findViewById<SwipeRefreshListView>(R.id.srlv_refresh).isBottomRefreshEnabled = true
            requireView().findViewById<SwipeRefreshListView>(R.id.srlv_refresh).setOnLoadMoreListener(object : SwipeRefreshListView.OnLoadMoreListener {
                override fun onLoadMore() {
                    // Reaching the bottom asks for mPageNum without setting mIsRefresh, so the
                    // reply counts as a further page.
                    requestOfGetNewsListByCategory()
                }
            })
        }
    }

    private fun loadList(list: List<PriceInfo>?) {
        // An empty or null page changes the screen only during a refresh, where the title row is
        // hidden and the adapter is set empty. An empty load-more page leaves the list and
        // mPageNum as they were.
        if (list == null || list!!.isEmpty()) {
            if (mIsRefresh) {

                /* title */
                requireView().findViewById<LinearLayout>(R.id.ll_title_content).visibility = View.GONE

                /* refresh for request news list data is null */
                mAdapter?.setEmpty()
                // mIsRefresh is not cleared on this path, so it is still set when the next reply
                // arrives.
                mAdapter?.notifyDataSetChanged()
            }

        } else {

            if (requireView().findViewById<SwipeRefreshListView>(R.id.srlv_refresh) != null) {

                /* title */

                requireView().findViewById<LinearLayout>(R.id.ll_title_content).visibility = View.VISIBLE

                // Replaces the transparent divider from initOfView with a visible one, 0.5 dip
                // converted to pixels for the screen density.
                requireView().findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setDivider(ExAndroid.resources()!!.getDrawable(R.color.color_f9f9f9))
                requireView().findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setDividerHeight(ExConvert.getDip2Px(mActivity!!, 0.5F))
                requireView().findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.selector = ExAndroid.resources()!!.getDrawable(android.R.color.transparent)

                // A refresh clears the adapter first, so page 1 replaces what was shown. A
                // load-more page goes to setData without clearing.
                if (mIsRefresh) {

                    /* refresh for list have data */
                    mAdapter?.clear()
                    mAdapter?.setData(list)
                    mAdapter?.notifyDataSetChanged()

                    // Cleared here so that later load-more replies are no longer handled as
                    // refreshes.
                    mIsRefresh = false

                } else {

                    /* load more for list have data */
                    mAdapter?.setData(list)
                    mAdapter?.notifyDataSetChanged()
                }

                // The page advances only on a non-empty reply. With allpages 3, loading pages 1, 2
                // and 3 leaves mPageNum at 4, and the next load-more then stops without a request.
                if (mIsPage) {
                    mPageNum++
                    mIsPage = false
                }
            }
        }
    }


    /**************************************************************************************************
     *  >>>>>>>>>>>              Request                  <<<<<<<<<<<<
     *
     **************************************************************************************************/

    private fun requestOfGetNewsListByCategoryOfRefresh() {
        // The flag and the page must be set before the request, because loadList reads both when
        // the reply comes back.
        mIsRefresh = true
        mPageNum = 1

        this.requestOfGetNewsListByCategory()
    }

    private fun requestOfGetNewsListByCategory() {
        mIsPage = true

        // A refresh always goes out. A load-more is refused once mPageNum is past the last page,
        // and then only the load-more indicator is finished.
        if (!mIsRefresh && mPageNum > mLoadOverPageNum) {
            requireView().findViewById<SwipeRefreshListView>(R.id.srlv_refresh).loadMoreFinished()
        } else {
            // The request code links the reply to its branch in onSuccess and onError; this
            // fragment receives the callback.
            WCValueNet.requestOfGetValueResult(WHAT_REQUEST_GET_PRICE_LIST_BY_CATEGORY, mId, mPageNum, this)
        }
    }

    fun refresh() {
        // Public entry for the host. It reloads only while nothing is shown (no adapter or zero
        // rows), so calling it on a filled list does nothing.
        if (mAdapter == null || mAdapter!!.count <= 0) {
            this.requestOfGetNewsListByCategoryOfRefresh()
        }
    }
}

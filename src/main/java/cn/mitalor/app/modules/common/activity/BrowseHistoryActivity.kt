/*
 * Shows the signed-in user's article browse history in a pull-to-refresh, paged list, with per-row
 * delete and a clear-all action. initOfView wires the list, adapter row buttons, refresh and
 * load-more listeners and the clear button. Each of these sends a WCUserNet request tagged with a
 * request code from the companion object, and onSuccess and onError route the reply by that code.
 * The request starters and loadList share mIsRefresh, mIsPage and mPageNum, which decide whether a
 * page replaces or adds to the rows and which page comes next.
 */
package cn.mitalor.app.modules.common.activity

import android.app.Activity
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.AdapterView

import cn.mitalor.app.R
import cn.mitalor.app.bean.HistoryInfo
import cn.mitalor.app.bean.response.common.NetBrowseDeleteAllResponse
import cn.mitalor.app.bean.response.common.NetBrowseDeleteResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.isSuccess
import cn.mitalor.app.ext.checkSuccess
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.WCConvert
import cn.mitalor.app.http.bean.WCRemark
import cn.mitalor.app.http.net.WCUserNet
import cn.mitalor.app.lib.view.refresh.SwipeRefreshListView
import cn.mitalor.app.modules.common.adapter.UserHistoryAdapter
import cn.mitalor.app.modules.news.activity.NewsDetailActivity
import cn.mitalor.app.view.WCNavigationBar

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

import kotlinx.android.synthetic.main.activity_browse_history.*

class BrowseHistoryActivity : WCBaseActivity(), ExHttp.RequestCallback {
    override fun onInterceptGXNavigationBar(): Boolean = false

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle(R.string.title_user_browse_history)

        // The button's text is the only record of edit mode. Each click compares the current
        // label, swaps it and toggles the adapter's delete flag. Text matching neither label is
        // ignored.
        navigationBar.navRight.visibility = View.VISIBLE
        navigationBar.navRight.text = "编辑"

        navigationBar.navRight.setOnClickListener {
            when (navigationBar.navRight.text.toString()) {
                "编辑" -> {
                    navigationBar.navRight.text = "完成"
                    mAdapter?.setDelete(true)
                    mAdapter?.notifyDataSetChanged()
                }
                "完成" -> {
                    navigationBar.navRight.text = "编辑"
                    mAdapter?.setDelete(false)
                    mAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    // Set by requestOfGetCollectListOfRefresh and read by loadList to clear old rows before
    // showing new ones. It is reset only after a non-empty result, so after an empty refresh it
    // stays set.
    private var mIsRefresh = false
    // Set on every list request. loadList uses it to advance mPageNum at most once per non-empty
    // result.
    private var mIsPage = false
    // Next page to request. For example, a refresh asks for page 1 and a non-empty reply makes it
    // 2. Load-more then asks for page 2, and a non-empty reply makes it 3.
    private var mPageNum = 1
    // Created in initOfView and null before that, hence the safe calls throughout.
    private var mAdapter: UserHistoryAdapter? = null

    override fun exInitLayout(): Int = R.layout.activity_browse_history

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()
        operaShowLoading()
        initOfView()
    }

    // The first load runs as a refresh after exInitView, so the adapter and listeners already
    // exist when the reply arrives.
    override fun exInitAfter() {
        super.exInitAfter()
        requestOfGetCollectListOfRefresh()
    }

    override fun onSuccess(response: ExResponse) {
        if (checkHttpCallback()) {
            when (response.what) {
                WHAT_REQUEST_GET_HISTORY_LIST -> {
                    // The loading view and the refresh spinner are stopped before the success
                    // check, so a failed reply still ends the busy state.
                    operaHide(false)

                    srlv_refresh?.onRefreshComplete(null)
                    if (isSuccess(response)) {
                        try {
                            // The raw response is converted through its string form into
                            // HistoryInfo objects. A conversion exception is swallowed and the
                            // rows stay as they were.
                            var list = WCConvert.getObjectList("${response
                                    .response}", HistoryInfo().javaClass)
                            list?.let {
                                loadList(it)
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
                WHAT_REQUEST_HISTORY_DELETE_ITEM -> {
                    // Both the response check and the inner code check must pass. The remark must
                    // also be present, because its WCRemark content string is what the adapter
                    // removes.
                    if (isSuccess(response) && response.response is NetBrowseDeleteResponse) {
                        var item = response.response as NetBrowseDeleteResponse
                        if (item.code?.let { checkSuccess(it) } == true && response.remark != null) {
                            showToast("删除成功")
                            var idx = response.remark as WCRemark
                            mAdapter?.remove(idx.content.toString())
                            mAdapter?.notifyDataSetChanged()
                            // When the last row is removed, the adapter switches to its empty
                            // state.
                            if (mAdapter?.count == 0) {
                                mAdapter?.setEmpty()
                                mAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
                WHAT_REQUEST_HISTORY_DELETE_ALL -> {
                    if (isSuccess(response) && response.response is NetBrowseDeleteAllResponse) {
                        var item = response.response as NetBrowseDeleteAllResponse
                        // After a confirmed clear-all, the clear button is hidden as well, since
                        // there is nothing left to clear.
                        if (item.code?.let { checkSuccess(it) } == true) {
                            showToast("删除成功")
                            mAdapter?.clear()
                            mAdapter?.notifyDataSetChanged()
                            if (mAdapter?.count == 0) {
                                tv_clear_history.visibility = View.GONE
                                mAdapter?.setEmpty()
                                mAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        }
    }

    // Only a failed list request resets the loading view and spinner. Failed deletes change
    // nothing, so their rows stay visible.
    override fun onError(error: ExError?, status: Int, message: String?) {
        if (checkHttpCallback()) {
            var what = error?.what
            when (what) {
                WHAT_REQUEST_GET_HISTORY_LIST -> {
                    operaHide(false)
                    srlv_refresh?.onRefreshComplete(null)
                }
                WHAT_REQUEST_HISTORY_DELETE_ITEM -> {
                }
                WHAT_REQUEST_HISTORY_DELETE_ALL -> {
                }
            }
        }
    }

    private fun initOfView() {

        // The divider and selector start transparent. loadList sets a visible divider only once
        // real rows arrive.
        srlv_refresh.listView.isVerticalScrollBarEnabled = false
        srlv_refresh.listView.isScrollbarFadingEnabled = false
        srlv_refresh.listView.divider = ExAndroid.resources().getDrawable(android.R.color
                .transparent)
        srlv_refresh.listView.dividerHeight = 0
        srlv_refresh.listView.selector = ExAndroid.resources().getDrawable(android.R.color
                .transparent)
        srlv_refresh.listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                mAdapter?.let {
                    if (mAdapter?.getItem(position) != null) {
                        var model = mAdapter?.getItem(position) as HistoryInfo
                        // Only articles with a positive id can be opened
                        if (model.Article_id > 0) {
                            NewsDetailActivity.startOfDefault(mActivity, model.Article_id.toString())
                        }
                    }
                }
            }
        }

        mAdapter = UserHistoryAdapter(mContext)
        // Each row's delete button carries its HistoryInfo as a tag under the key R.id.tv_delete.
        // The article id goes to the server, and the row is removed only in onSuccess.
        mAdapter?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (v!!.id) {
                    R.id.tv_delete -> {
                        var item = v.getTag(R.id.tv_delete) as HistoryInfo
                        item.Article_id?.let {
                            requestOftHistoryDeleteItem(item.Article_id.toString())
                        }
                    }
                }
            }
        })
        srlv_refresh.listView.adapter = mAdapter

        srlv_refresh.setTopRefreshEnabled(true)
        // Pull-down restarts from page 1 through the refresh path.
        srlv_refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                requestOfGetCollectListOfRefresh()
            }
        })

        srlv_refresh.setBottomRefreshEnabled(true)
        // Load-more requests the current mPageNum without clearing rows or resetting the page.
        srlv_refresh.setOnLoadMoreListener(object : SwipeRefreshListView.OnLoadMoreListener {
            override fun onLoadMore() {
                requestOfGetHistoryList()
            }
        })

        // The rows are cleared only after the server confirms, in onSuccess.
        tv_clear_history.setOnClickListener {
            requestOftHistoryDeleteAll()
        }
    }

    private fun loadList(list: List<HistoryInfo>) {
        // An empty result shows the empty state only on a refresh. An empty load-more page leaves
        // the rows and the page number unchanged.
        if (list.isNullOrEmpty()) {
            if (mIsRefresh) {
                tv_clear_history.visibility = View.GONE
                mAdapter?.setEmpty()
                mAdapter?.notifyDataSetChanged()
            }
        } else {
            // The null check skips the update if the view is no longer available when the reply
            // arrives.
            if (srlv_refresh != null) {
                tv_clear_history.visibility = View.VISIBLE
                srlv_refresh.listView.divider = ExAndroid.resources().getDrawable(R.color
                        .color_f1f1f1)
                // The divider is 0.5dp converted to pixels for this device.
                srlv_refresh.listView.dividerHeight = ExConvert.getDip2Px(mActivity, 0.5f)
                srlv_refresh.listView.selector = ExAndroid.resources().getDrawable(android.R
                        .color.transparent)

                // A refresh clears first so page 1 replaces the old rows. A load-more page goes to
                // setData without clearing.
                if (mIsRefresh) {
                    mAdapter?.clear()
                    mAdapter?.setData(list)
                    mAdapter?.notifyDataSetChanged()
                    mIsRefresh = false
                } else {
                    mAdapter?.setData(list)
                    mAdapter?.notifyDataSetChanged()
                }
                if (mIsPage) {
                    mPageNum++
                    mIsPage = false
                }
            }
        }
    }

    private fun requestOfGetCollectListOfRefresh() {
        // The flags must be set before the request, because loadList reads them when the reply
        // comes back.
        mIsRefresh = true
        mPageNum = 1
        requestOfGetHistoryList()
    }

    private fun requestOfGetHistoryList() {
        mIsPage = true
        // If no admin user is available, an empty uid string is sent.
        WCUserNet.requestOfBrowseBy_userid(WHAT_REQUEST_GET_HISTORY_LIST, WCApplication.getInstance(
        )
                ?.adminUser?.uid ?: "", mPageNum, this)
    }

    private fun requestOftHistoryDeleteItem(article_id: String) {
        // The article id is passed to the server as a string, and the request code routes the
        // reply to the single-row branch.
        WCUserNet.requestOfBrowseDelete(WHAT_REQUEST_HISTORY_DELETE_ITEM, WCApplication
                .getInstance()?.adminUser?.uid ?: "", article_id, this)
    }

    private fun requestOftHistoryDeleteAll() {
        WCUserNet.requestOfBrowseDeleteAll(WHAT_REQUEST_HISTORY_DELETE_ALL, WCApplication
                .getInstance()?.adminUser?.uid ?: "", this)
    }

    companion object {
        /**
         * These codes are the what values that tie each reply or error back to the request that
         * caused it.
         */
        private val WHAT_REQUEST_GET_HISTORY_LIST = 0x01
        private val WHAT_REQUEST_HISTORY_DELETE_ITEM = 0x02
        private val WHAT_REQUEST_HISTORY_DELETE_ALL = 0x03

        val TAG: String = BrowseHistoryActivity::class.java.name

        /**
         * The activity is started with an empty bundle, and exInitBundle reads nothing from it.
         */
        fun start(activity: Activity) {
            var bundle = Bundle()
            ExActivity.start(activity, BrowseHistoryActivity::class.java, bundle)
        }
    }
}

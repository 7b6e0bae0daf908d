/*
 * Shows a paged, pull-to-refresh list of messages for the uid of WCApplication's admin user.
 * Tapping a message opens it and marks it read, and an edit toggle exposes a delete button on each
 * row. Refresh and load-more both send their request through requestOfGetMsgList, and every reply
 * comes back through the one ExHttp callback, where onSuccess or onError routes it by its WHAT_
 * code. loadList then either replaces or appends the adapter data, and it moves mPageNum forward
 * only after a non-empty page arrives.
 */
package cn.mitalor.app.modules.common.activity

import android.app.Activity
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.AdapterView

import cn.mitalor.app.R
import cn.mitalor.app.bean.MessageInfo
import cn.mitalor.app.bean.response.common.NetMsgDeleteResponse
import cn.mitalor.app.bean.response.common.NetMsgReadedResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.dialog.DialogOfLookMessage
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.isSuccess
import cn.mitalor.app.ext.checkSuccess
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.WCConvert
import cn.mitalor.app.http.bean.WCRemark
import cn.mitalor.app.http.net.WCUserNet
import cn.mitalor.app.lib.view.refresh.SwipeRefreshListView
import cn.mitalor.app.modules.common.adapter.UserMessageAdapter
import cn.mitalor.app.view.WCNavigationBar

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

import kotlinx.android.synthetic.main.activity_message.*

class MessageActivity : WCBaseActivity(), ExHttp.RequestCallback {

    companion object {
        val TAG: String = MessageActivity::class.java.name

        fun start(activity: Activity) {
            val bundle = Bundle()
            ExActivity.start(activity, MessageActivity::class.java, bundle)
        }

        /**
         * Each request is tagged with one of these codes so that the shared onSuccess/onError
         * callback can tell which call answered.
         */
        private const val WHAT_REQUEST_GET_MSG_LIST = 1
        private const val WHAT_REQUEST_MSG_TO_READED = 2
        private const val WHAT_REQUEST_MSG_TO_DELETE = 3
    }

    // Set by the refresh path and cleared once a non-empty page has loaded; loadList reads it to
    // decide whether to replace the data or append to it.
    private var mIsRefresh = false

    // The page number the next list request will ask for; the refresh path resets it to 1.
    private var mPageNum: Int = 1

    // Set each time a list request is sent; loadList clears it after it has advanced mPageNum, so
    // one reply advances the page at most once.
    private var mIsPage = false

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle(R.string.title_user_message)
        navigationBar.navRight.visibility = View.VISIBLE
        navigationBar.navRight.text = "编辑"
        // The button's label is the only record of the mode: tapping it swaps between the two
        // labels and switches the adapter's delete mode, and notifyDataSetChanged redraws the rows
        // so the buttons appear or disappear.
        navigationBar.navRight.setOnClickListener {
            if (navigationBar.navRight.text.toString() == "编辑") {
                navigationBar.navRight.text = "完成"
                mAdapter?.setDelete(true)
                mAdapter?.notifyDataSetChanged()
            } else if (navigationBar.navRight.text.toString() == "完成") {
                navigationBar.navRight.text = "编辑"
                mAdapter?.setDelete(false)
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_message
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()
        // The loading view is shown before the first request; onSuccess and onError both hide it
        // through operaHide for the list request.
        operaShowLoading()
        initOfView()
    }

    override fun exInitAfter() {
        super.exInitAfter()
        // The first load uses the refresh path, so it starts at page 1 and replaces the data
        // rather than appending to it.
        requestOfGetMsgListOfRefresh()
    }

    private var mAdapter: UserMessageAdapter? = null

    private fun initOfView() {
        srlv_refresh.listView.isVerticalScrollBarEnabled = false
        srlv_refresh.listView.isScrollbarFadingEnabled = false
        // Dividers start transparent and zero-height, so an empty list draws no lines; loadList
        // switches in visible dividers once rows arrive.
        srlv_refresh.listView.divider = ExAndroid.resources().getDrawable(android.R.color.transparent)
        srlv_refresh.listView.dividerHeight = 0
        srlv_refresh.listView.selector = ExAndroid.resources().getDrawable(android.R.color.transparent)
        /* list item click */
        srlv_refresh.listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (mAdapter != null && mAdapter?.getItem(position) != null) {
                    val item = mAdapter?.getItem(position) as MessageInfo
                    // Items with a null or empty id are ignored completely: no read request is
                    // sent and no dialog is shown.
                    if (null != item.id && item.id!!.isNotEmpty()) {
                        /*查看消息, 不管删除不删除, 都请求已读*/
                        requestOfMsgToReaded(item?.id!!)
                        /* 查看消息*/
                        val dialog = DialogOfLookMessage(mActivity, item)
                        dialog.show()
                        /* 已读 */
                        mAdapter?.setReaded(item?.id!!)
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
        /* list adapter */
        mAdapter = UserMessageAdapter(mContext)
        mAdapter?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (v?.id) {
                    R.id.tv_delete -> {
                        // The adapter must store the row's MessageInfo as a tag under the key
                        // R.id.tv_delete; otherwise this cast fails.
                        val item = v.getTag(R.id.tv_delete) as MessageInfo
                        /*点击已读的删除*/
                        requestOfMsgToDelete(item.id !!)
                    }
                    else -> {}
                }
            }
        })
        srlv_refresh.listView.adapter = mAdapter

        srlv_refresh.setTopRefreshEnabled(true)
        srlv_refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                requestOfGetMsgListOfRefresh()
            }
        })

        // Load-more calls requestOfGetMsgList directly, so it keeps the current mPageNum and does
        // not set mIsRefresh.
        srlv_refresh.setBottomRefreshEnabled(true)
        srlv_refresh.setOnLoadMoreListener(object : SwipeRefreshListView.OnLoadMoreListener {
            override fun onLoadMore() {
                requestOfGetMsgList()
            }
        })
    }

    override fun onSuccess(response: ExResponse) {
        if (!this.checkHttpCallback()) {
            return
        }
        when (response.what) {
            WHAT_REQUEST_GET_MSG_LIST -> {
                // The loading view and the refresh spinner are cleared whether or not the reply
                // reports success.
                operaHide(false)
                srlv_refresh?.onRefreshComplete(null)
                if (this.isSuccess(response)) {
                    try {
                        // The raw response text is parsed as a list of MessageInfo and passed to
                        // loadList only when the parse yields a list.
                        val list = WCConvert.getObjectList(response.response.toString(), MessageInfo().javaClass)
                        if (null != list)
                            loadList(list)
                    } catch (e: Exception) {
                    }
                }
            }
            WHAT_REQUEST_MSG_TO_READED -> {
                if (this.isSuccess(response) && response.response is NetMsgReadedResponse) {
                    val msgReaded = response.response as NetMsgReadedResponse
                }
            }
            WHAT_REQUEST_MSG_TO_DELETE -> {
                if (this.isSuccess(response) && response.response is NetMsgDeleteResponse) {
                    val msgDeleted = response.response as NetMsgDeleteResponse
                    // The row is removed only when the inner code passes checkSuccess and a remark
                    // is attached; it is removed by the remark's content string, and if that
                    // leaves no rows the adapter is switched to its empty state.
                    if (msgDeleted.code != null && checkSuccess(msgDeleted.code!!) && response.remark != null) {
                        showToast("删除成功")
                        val remark = response.remark as WCRemark
                        mAdapter?.remove(remark.content.toString())
                        mAdapter?.notifyDataSetChanged()
                        if (mAdapter?.count == 0) {
                            mAdapter?.setEmpty()
                            mAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        }

    }

    // Only the list request needs cleanup on failure; a null error gives a null what, which
    // matches no branch.
    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!this.checkHttpCallback()) {
            return
        }
        val what = error?.what
        when (what) {
            WHAT_REQUEST_GET_MSG_LIST -> {
                /*refresh list*/
                operaHide(false)
                srlv_refresh?.onRefreshComplete(null)
            }
            WHAT_REQUEST_MSG_TO_READED -> {}
            WHAT_REQUEST_MSG_TO_DELETE -> {}
        }
    }

    // An empty page matters only on refresh, where it switches the adapter to its empty state. An
    // empty load-more page changes nothing, so mPageNum stays put and the next load-more asks for
    // the same page again.
    private fun loadList(list: List<MessageInfo>?) {
        if (list == null || list.isEmpty()) {
            /*列表是空的*/
            if (mIsRefresh) {
                mAdapter?.setEmpty()
                mAdapter?.notifyDataSetChanged()
            }
        } else {
            if (srlv_refresh != null) {
                srlv_refresh.listView.divider = ExAndroid.resources().getDrawable(R.color.color_f1f1f1)
                // The divider is 0.5dp, converted to pixels for the current display.
                srlv_refresh.listView.dividerHeight = ExConvert.getDip2Px(mActivity, 0.5F)
                srlv_refresh.listView.selector = ExAndroid.resources().getDrawable(android.R.color.transparent)
                if (mIsRefresh) {
                    mAdapter?.clear()
                    mAdapter?.setData(list)
                    mAdapter?.notifyDataSetChanged()
                    mIsRefresh = false
                } else {
                    mAdapter?.setData(list)
                    mAdapter?.notifyDataSetChanged()
                }
                // Example: a refresh requests page 1, and a non-empty reply sets mPageNum to 2;
                // the next load-more then requests page 2, and a non-empty reply sets it to 3.
                if (mIsPage) {
                    mPageNum += 1
                    mIsPage = false
                }
            }
        }
    }

    private fun requestOfGetMsgListOfRefresh() {
        mIsRefresh = true
        mPageNum = 1
        requestOfGetMsgList()
    }

    private fun requestOfGetMsgList() {
        mIsPage = true
        // An empty uid is sent when either the application instance or its admin user is null.
        WCUserNet.requestOfMsgListBy_user_id(
            WHAT_REQUEST_GET_MSG_LIST,
            WCApplication.getInstance()?.getAdminUser()?.uid ?: "",
            mPageNum,
            this
        )
    }

    private fun requestOfMsgToReaded(msg_id: String) {
        WCUserNet.requestOfMsgReadedBy_msg_id(
            WHAT_REQUEST_MSG_TO_READED,
            msg_id,
            WCApplication.getInstance()?.getAdminUser()?.uid ?: "",
            this
        )
    }

    private fun requestOfMsgToDelete(msg_id: String) {
        WCUserNet.requestOfMsgDelete(
            WHAT_REQUEST_MSG_TO_DELETE,
            msg_id,
            this
        )
    }

}

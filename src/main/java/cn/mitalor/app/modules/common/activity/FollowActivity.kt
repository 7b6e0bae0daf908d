/*
 * Lists the authors the signed-in user follows, with pull-down refresh, load-more paging and an
 * unfollow button on each row. Requests go out through WCUserNet tagged with a what code, and
 * onSuccess and onError route each reply back by that code. Three fields carry state between
 * request and reply. A refresh sets mIsRefresh and resets mPageNum to 1, and every list fetch sets
 * mIsPage. Once a non-empty list arrives, loadList clears the adapter if mIsRefresh is set and
 * advances the page if mIsPage is set. A successful unfollow removes the row and shows the empty
 * state when none remain.
 */
package cn.mitalor.app.modules.common.activity

import android.app.Activity
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.AdapterView

import cn.mitalor.app.R
import cn.mitalor.app.bean.FollowInfo
import cn.mitalor.app.bean.response.common.NetUserFollowListResponse
import cn.mitalor.app.bean.response.common.NetUserUnFollowResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.isSuccess
import cn.mitalor.app.ext.checkSuccess
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.bean.WCRemark
import cn.mitalor.app.http.net.WCUserNet
import cn.mitalor.app.lib.view.refresh.SwipeRefreshListView
import cn.mitalor.app.modules.common.adapter.UserFollowAdapter
import cn.mitalor.app.view.WCNavigationBar

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

import kotlinx.android.synthetic.main.activity_follow.*

/**
 * 我的关注
 */
class FollowActivity : WCBaseActivity(), ExHttp.RequestCallback {


    // Built in initOfView and null before it, hence the safe calls throughout.
    private var mAdapter: UserFollowAdapter? = null

    /**
     * 刷新标识
     */
    private var mIsRefresh: Boolean = false

    /**
     * 翻页标识
     */
    private var mIsPage: Boolean = false

    /**
     * 分页号
     */
    private var mPageNum: Int = 1

    companion object {

        /**
         * 日志TAG
         */
        val TAG = FollowActivity::class.java.name

        /**
         * 请求码
         */
        private const val WHAT_REQUEST_GET_FOLLOW_LIST: Int = 1
        /**
         * Reply routing keys, passed as the what of each request and matched against response.what
         * or error.what.
         */
        private const val WHAT_REQUEST_FOLLOW_UN: Int = 2

        fun start(activity: Activity) {
            val bundle = Bundle()
            ExActivity.start(activity, FollowActivity::class.java, bundle)
        }
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)

        navigationBar.setTitle(R.string.title_user_follow)
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_follow
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()

        // The loading view stays up until the first list reply, success or error, calls
        // operaHide(false).
        operaShowLoading()

        initOfView()
    }

    override fun exInitAfter() {
        super.exInitAfter()

        requestOfGetFollowListOfRefresh()
    }

    override fun onSuccess(response: ExResponse) {
        if (!checkHttpCallback()) {
            return
        }

        when (response.what) {
            WHAT_REQUEST_GET_FOLLOW_LIST -> {
                // Loading and the refresh spinner end before any result check, so a rejected or
                // malformed reply still stops them.
                operaHide(false)

                //停止刷新
                if (srlv_refresh != null) {
                    srlv_refresh.onRefreshComplete(null)
                }

                if (!isSuccess(this, response)) {
                    return
                }

                if (response.response !is NetUserFollowListResponse) {
                    return
                }

                val res = response.response as NetUserFollowListResponse

                // A missing code counts as success here, so the list is loaded; the unfollow
                // branch below treats a missing code as failure.
                if (res.code == null || checkSuccess(res.code!!)) {
                    loadList(res.List)
                }
            }
            WHAT_REQUEST_FOLLOW_UN -> {
                if (!isSuccess(this, response)) {
                    return
                }

                if (response.response !is NetUserUnFollowResponse) {
                    return
                }

                val res = response.response as NetUserUnFollowResponse

                if (res.code == null || !checkSuccess(res.code!!)) {
                    return
                }

                if (response.remark == null) {
                    return
                }

                showToast("取消关注成功")

                // The remark's content, as a string, is the key handed to the adapter's remove.
                val remark = response.remark as WCRemark

                mAdapter?.remove(remark.content.toString())
                mAdapter?.notifyDataSetChanged()
                // Removing the last row leaves count 0, so the adapter is switched to its empty
                // state and redrawn.
                if (mAdapter != null && mAdapter?.count == 0) {
                    //将配置显示为空
                    mAdapter?.setEmpty()
                    //刷新适配器
                    mAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback()) {
            return
        }

        // Only the list request reacts to errors, by hiding the loading view and stopping the
        // refresh; a failed unfollow changes nothing on screen.
        when (error?.what) {
            WHAT_REQUEST_GET_FOLLOW_LIST -> {
                operaHide(false)
                //停止刷新
                if (srlv_refresh != null) {
                    srlv_refresh.onRefreshComplete(null)
                }
            }
            WHAT_REQUEST_FOLLOW_UN -> {
            }
        }
    }

    private fun initOfView() {
        srlv_refresh.listView.isVerticalScrollBarEnabled = false
        srlv_refresh.listView.isScrollbarFadingEnabled = false
        // Dividers start at zero height; loadList sets them to 10dp once rows are loaded.
        srlv_refresh.listView.divider = ExAndroid.resources().getDrawable(android.R.color.transparent)
        srlv_refresh.listView.dividerHeight = 0
        srlv_refresh.listView.selector = ExAndroid.resources().getDrawable(android.R.color.transparent)
        srlv_refresh.listView.isVerticalScrollBarEnabled = false
        srlv_refresh.listView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // Clicks on rows whose item is null or has no author_id are ignored; otherwise
                // that author's news list opens.
                if (mAdapter == null || mAdapter?.getItem(position) == null) {
                    return
                }

                val item = mAdapter?.getItem(position) as FollowInfo
                if (item.author_id == null || item.author_id.isEmpty()) {
                    return
                }

                UserNewsListActivity.start(mActivity, item.author_id)
            }
        })

        mAdapter = UserFollowAdapter(mContext)
        // Row buttons report here; only R.id.tv_follow is handled, and it sends an unfollow for
        // that row's author_id.
        mAdapter?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    R.id.tv_follow -> {
                        // The adapter tags the button with its FollowInfo under the R.id.tv_follow
                        // key; any other tag value fails this cast.
                        val followInfo = v.getTag(R.id.tv_follow) as FollowInfo
                        requestOfFollowUn(followInfo.author_id)
                    }

                    else -> {
                    }
                }
            }
        })
        srlv_refresh.listView.adapter = mAdapter
        srlv_refresh.setTopRefreshEnabled(true)
        srlv_refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Pull-down goes through the refresh path, which resets the page to 1 before
                // fetching.
                requestOfGetFollowListOfRefresh()
            }
        })
        srlv_refresh.setBottomRefreshEnabled(true)
        srlv_refresh.setOnLoadMoreListener(object : SwipeRefreshListView.OnLoadMoreListener {
            override fun onLoadMore() {
                // Load-more fetches mPageNum as it stands, which loadList advanced after the last
                // non-empty page.
                requestOfGetFollowList()
            }
        })
    }

    private fun loadList(list: List<FollowInfo>?) {
        // A null or empty list shows the empty state only during a refresh. It returns before the
        // flag and page updates, so mIsRefresh, mIsPage and mPageNum keep their values.
        if (list == null || list.isEmpty()) {
            if (mIsRefresh) {
                //将配置显示为空
                mAdapter?.setEmpty()
                //刷新适配器
                mAdapter?.notifyDataSetChanged()
            }

            return
        }

        if (srlv_refresh == null) {
            return
        }

        srlv_refresh.listView.divider = ExAndroid.resources().getDrawable(android.R.color.transparent)
        srlv_refresh.listView.dividerHeight = ExConvert.getDip2Px(mActivity, 10f)
        srlv_refresh.listView.selector = ExAndroid.resources().getDrawable(android.R.color.transparent)

        // For example, after a refresh, page 1 replaces the rows and mPageNum becomes 2. The next
        // load-more asks for page 2, and its rows go through setData without a clear first.
        if (mIsRefresh) {
            mAdapter?.clear()
            mAdapter?.setData(list)
            //刷新适配器
            mAdapter?.notifyDataSetChanged()

            mIsRefresh = false
        } else {
            mAdapter?.setData(list)
            //刷新适配器
            mAdapter?.notifyDataSetChanged()
        }

        //根据当前加载类型进行分页号的处理
        if (mIsPage) {
            // Every fetch sets mIsPage, so both refreshes and load-mores advance the page once a
            // non-empty list arrives.
            mPageNum++

            //重置翻页标识
            mIsPage = false
        }
    }

    /**
     * 获取刷新关注列表
     */
    private fun requestOfGetFollowListOfRefresh() {
        //设置刷新标识
        mIsRefresh = true
        //分页号设置为1
        mPageNum = 1

        requestOfGetFollowList()
    }

    /**
     * 获取关注列表
     */
    private fun requestOfGetFollowList() {
        //设置翻页标识为true
        mIsPage = true

        WCUserNet.requestOfUserFollowListBy_user_id(
                WHAT_REQUEST_GET_FOLLOW_LIST,
                WCApplication.getInstance()?.getAdminUser()?.uid ?: "",
                mPageNum,
                this
        )
    }

    /**
     * 请求取消关注
     */
    private fun requestOfFollowUn(authorId: String) {
        // The reply arrives in onSuccess under WHAT_REQUEST_FOLLOW_UN; onError does nothing for
        // this code.
        WCUserNet.requestOfUserUnFollow(
                WHAT_REQUEST_FOLLOW_UN,
                WCApplication.getInstance()?.getAdminUser()?.uid ?: "",
                authorId, this
        )
    }
}

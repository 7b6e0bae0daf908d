/*
 * Shows one author's article list with pull-to-refresh, load-more paging and a follow/unfollow
 * button, with the author id taken from the launching intent. After the view is set up,
 * exInitAfter starts a page-1 refresh. Every request shares this activity as its callback and is
 * tagged with one of the WHAT_ constants, so onSuccess and onError route on that tag. A list
 * response fills the header and the adapter through loadList, which uses the mIsRefresh, mIsPage
 * and mPageNum flags set by the request methods. A successful follow or unfollow triggers a fresh
 * page-1 reload, so the button and the count are redrawn from server data.
 */
package cn.mitalor.app.modules.common.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View

import cn.mitalor.app.R
import cn.mitalor.app.bean.ArticleItem
import cn.mitalor.app.bean.response.common.NetUserFollowResponse
import cn.mitalor.app.bean.response.common.NetUserUnFollowResponse
import cn.mitalor.app.bean.response.news.NetArticleNewListAuthorResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.isSuccess
import cn.mitalor.app.ext.checkSuccess
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.net.WCArticleNet
import cn.mitalor.app.http.net.WCUserNet
import cn.mitalor.app.modules.news.activity.NewsDetailActivity
import cn.mitalor.app.modules.news.adapter.MainNewsListAdapter
import cn.mitalor.app.modules.news.adapter.listener.OnNewsClickListener
import cn.mitalor.app.view.WCNavigationBar

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

import kotlinx.android.synthetic.main.activity_user_news_list.*

class UserNewsListActivity : WCBaseActivity(), ExHttp.RequestCallback, OnNewsClickListener {

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.switchOfWhite()
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_user_news_list
    }

    // Read once in exInitBundle; if it stays null, requestOfGetNewsList sends nothing, and follow
    // clicks fall back to an empty author id.
    private var mAuthorId: String? = null

    override fun exInitBundle() {
        super.exInitBundle()
        mAuthorId = intent.getStringExtra(EXTRA_AUTHOR_ID)
    }

    // The loading overlay shown here is hidden only by the list request's success or error branch.
    override fun exInitView() {
        super.exInitView()
        // 加载提示
        operaShowLoading()
        // 初始化List列表
        initOfView()
    }

    override fun exInitAfter() {
        super.exInitAfter()
        // 请求数据
        requestOfGetNewsListOfRefresh()
    }

    override fun onItemClick(isLogin: Boolean, type: Int, vararg objects: Any) {

    }

    override fun setOnClickListener(view: View, type: Int, vararg objects: Any) {

    }

    @SuppressLint("SetTextI18n")
    override fun onSuccess(response: ExResponse) {
        // Returns before touching any views whenever checkHttpCallback rejects this activity.
        if (!checkHttpCallback(this)) return
        when (response.what) {
            // 文章List
            WHAT_REQUEST_GET_FOLLOW_LIST -> {
                // loading提示
                operaHide(false)
                // refresh请求完成
                srlv_refresh?.onRefreshComplete(null)
                // 网络请求成功
                if (isSuccess(this, response) && response.response is NetArticleNewListAuthorResponse) {
                    val byCollectResponse = response.response as NetArticleNewListAuthorResponse
                    // 加载数据
                    if (byCollectResponse.Articles != null && byCollectResponse.Articles.isNotEmpty() && byCollectResponse.authorname != null) {
                        ll_follow_info.visibility = View.VISIBLE
                        if (byCollectResponse.authorname != null && byCollectResponse.authorname.isNotEmpty()) {
                            setNavigationBarTitle(byCollectResponse.authorname)
                        }
                        // A null follower count is shown as 0.
                        tv_follow_count.text = "${if (byCollectResponse.followcount != null) byCollectResponse.followcount else "0"}人关注"
                        // The server marks a followed author with the string "1"; any other value
                        // draws the "follow" style.
                        initViewOfFollow(if (byCollectResponse.isfollow == "1") true else false)
                        loadList(byCollectResponse.Articles)
                    } else if (byCollectResponse.Articles == null || byCollectResponse.Articles.isEmpty()) {
                        loadList(byCollectResponse.Articles)
                    }
                }
            }
            // 关注
            WHAT_REQUEST_FOLLOW -> {
                // 网络请求成功
                if (isSuccess(this, response) && response.response is NetUserFollowResponse) {
                    val byCollectResponse = response.response as NetUserFollowResponse
                    // 加载数据
                    if (byCollectResponse.code != null && checkSuccess(byCollectResponse.code) && response.remark != null) {
                        showToast("关注成功")
                        // Reloading page 1 redraws the follow button from the server's isfollow
                        // flag, instead of toggling it here.
                        requestOfGetNewsListOfRefresh()
                    }
                }
            }
            // 取消关注
            WHAT_REQUEST_FOLLOW_UN -> {
                // 网络请求成功
                if (isSuccess(this, response) && response.response is NetUserUnFollowResponse) {
                    val byCollectResponse = response.response as NetUserUnFollowResponse
                    // 加载数据
                    if (byCollectResponse.code != null && checkSuccess(byCollectResponse.code) && response.remark != null) {
                        showToast("取消关注成功")
                        requestOfGetNewsListOfRefresh()
                    }
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) return
        // A failed list request hides the loading overlay and stops the refresh indicator. A failed follow or unfollow
        // leaves the button as it was.
        when (error?.what) {
            WHAT_REQUEST_GET_FOLLOW_LIST -> {
                // loading提示
                operaHide(false)
                // refresh请求完成
                srlv_refresh?.onRefreshComplete(null)
            }
            WHAT_REQUEST_FOLLOW -> {
            }
            WHAT_REQUEST_FOLLOW_UN -> {
            }
        }
    }

    private var mAdapter: MainNewsListAdapter? = null

    private fun initOfView() {
        // 隐藏滚动条
        srlv_refresh.listView.isVerticalScrollBarEnabled = false
        srlv_refresh.listView.isScrollbarFadingEnabled = false

        srlv_refresh.listView.divider = ExAndroid.resources().getDrawable(android.R.color.transparent)
        srlv_refresh.listView.dividerHeight = 0
        srlv_refresh.listView.selector = ExAndroid.resources().getDrawable(android.R.color.transparent)
        // Opens the tapped article in the detail screen; rows with no adapter item are ignored.
        srlv_refresh.listView.setOnItemClickListener { parent, view, position, id ->
            if (mAdapter != null && mAdapter?.getArticleItem(position) != null) {
                val item = (if (mAdapter != null) mAdapter?.getArticleItem(position) else null) as ArticleItem
                // article_id is preferred. The fallback id goes through toLong(), so it is passed
                // as a whole-number string.
                if (item.article_id != null) {
                    NewsDetailActivity.startOfDefault(mActivity, item.article_id)
                }
                else if (item.id != null) {
                    NewsDetailActivity.startOfDefault(mActivity, item.id.toLong().toString())
                }
            }
        }
        // The adapter reports clicks back through this activity's OnNewsClickListener methods,
        // which are empty.
        mAdapter = MainNewsListAdapter(mContext, this)
        srlv_refresh.listView.adapter = mAdapter

        // 刷新
        srlv_refresh.setTopRefreshEnabled(true)
        srlv_refresh.setOnRefreshListener {
            // 请求数据
            requestOfGetNewsListOfRefresh()
        }
        // 加载
        srlv_refresh.setBottomRefreshEnabled(true)
        srlv_refresh.setOnLoadMoreListener {
            // 请求数据
            requestOfGetNewsList()
        }
    }

    // Styles the button for the current state, stores the background drawable id in its tag, and
    // binds a click that sends the opposite request.
    private fun initViewOfFollow(isfollow: Boolean) {
        if (isfollow) {
            tv_follow.setBackgroundResource(R.drawable.shape_button_50_border_717171)
            tv_follow.text = "已关注"
            tv_follow.setTextColor(ExAndroid.resources().getColor(R.color.color_717171))
            tv_follow.tag = R.drawable.shape_button_50_border_717171
            tv_follow.setOnClickListener { requestOfFollowUn(mAuthorId ?: "") }
        } else {
            tv_follow.setBackgroundResource(R.drawable.shape_button_50_ff4040)
            tv_follow.text = "关注作者"
            tv_follow.setTextColor(ExAndroid.resources().getColor(R.color.white))
            tv_follow.tag = R.drawable.shape_button_50_ff4040
            tv_follow.setOnClickListener { requestOfUserFollow(mAuthorId ?: "") }
        }
    }

    // mIsRefresh makes the next loadList replace the rows instead of adding to them. mIsPage makes
    // it advance mPageNum. mPageNum is the page number the next list request sends.
    private var mIsRefresh = false// 记录刷新
    private var mIsPage = false// 记录加载
    private var mPageNum = 1// page

    private fun loadList(listOfItem: List<ArticleItem>?) {
        // 数据为空时，异常处理
        // 提示下拉刷新只会在刷新加载的时候出现
        if (listOfItem == null || listOfItem.isEmpty()) {
            // Rows are cleared only on a refresh. An empty load-more page leaves the list as it is
            // and doesn't advance mPageNum.
            if (mIsRefresh) {
                mAdapter?.setEmpty()
                mAdapter?.notifyDataSetChanged()
                mIsRefresh = false
            }
            return
        }
        // adapter
        if (srlv_refresh == null)
            return
        srlv_refresh.listView.divider = ExAndroid.resources().getDrawable(android.R.color.transparent)
        // The divider is 0 at setup and becomes 10dp once there are rows to separate.
        srlv_refresh.listView.dividerHeight = ExConvert.getDip2Px(mActivity, 10f)
        srlv_refresh.listView.selector = ExAndroid.resources().getDrawable(android.R.color.transparent)

        if (mIsRefresh) {
            // On a refresh, the old rows are cleared before page 1 is set. On load-more, the new
            // page is passed to the adapter without clearing.
            mAdapter?.clear()
            mAdapter?.setDataOfNewsUserFollow(listOfItem)
            mAdapter?.notifyDataSetChanged()
            // 记得将标记关闭
            mIsRefresh = false
        } else {
            mAdapter?.setDataOfNewsUserFollow(listOfItem)
            mAdapter?.notifyDataSetChanged()
        }

        // The page number advances only after a non-empty page is loaded. For example, a refresh
        // sends page 1 and leaves mPageNum at 2, then load-more sends 2 and leaves it at 3.
        if (mIsPage) {
            ++mPageNum
            mIsPage = false
        }
    }

    /**
     * 请求数据
     */
    private fun requestOfGetNewsListOfRefresh() {
        // This must run before requestOfGetNewsList, so the request carries page 1 and the
        // response replaces the rows.
        mIsRefresh = true
        mPageNum = 1
        requestOfGetNewsList()
    }

    private fun requestOfGetNewsList() {
        if (mAuthorId != null) {
            // Set on every list request, so loadList advances the page after any non-empty
            // response, refresh included.
            mIsPage = true
            // The current user's uid falls back to an empty string when no admin user is
            // available.
            WCArticleNet.requestOfNewListAuthor(WHAT_REQUEST_GET_FOLLOW_LIST, WCApplication.getInstance()?.getAdminUser()?.uid ?: "", mAuthorId!!, mPageNum.toString(), this)
        }
    }

    // 关注
    private fun requestOfUserFollow(authorId: String) {
        WCUserNet.requestOfUserFollow(WHAT_REQUEST_FOLLOW, WCApplication.getInstance()?.getAdminUser()?.uid ?: "", authorId, this)
    }

    // 取消关注
    private fun requestOfFollowUn(authorId: String) {
        WCUserNet.requestOfUserUnFollow(WHAT_REQUEST_FOLLOW_UN, WCApplication.getInstance()?.getAdminUser()?.uid ?: "", authorId, this)
    }

    companion object {
        val TAG: String = UserNewsListActivity::class.java.name!!
        /**
         * Prefixing the key with the class name keeps it apart from other extras in the bundle.
         */
        private val EXTRA_AUTHOR_ID = TAG + "author_id"

        /**
         * These tags come back as response.what or error.what, and they pick the branch in
         * onSuccess and onError.
         */
        private const val WHAT_REQUEST_GET_FOLLOW_LIST = 1
        private const val WHAT_REQUEST_FOLLOW = 2
        private const val WHAT_REQUEST_FOLLOW_UN = 3
        /**
         * start
         */
        fun start(activity: Activity, authorId: String) {
            val bundle = Bundle()
            bundle.putString(EXTRA_AUTHOR_ID, authorId)
            ExActivity.start(activity, UserNewsListActivity::class.java, bundle)
        }
    }
}

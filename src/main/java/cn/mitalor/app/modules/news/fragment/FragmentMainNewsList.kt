/*
 * Shows one news tab as a pull-to-refresh list and loads its articles over HTTP, with the tab
 * title deciding which request is made and how replies are shown. The flow is: the factory packs a
 * type id and title, exInitBundle reads them back, initOfView builds the list and adapter, and
 * exInitAfter makes the first request. Pull-down, load-more and refresh() all lead to
 * requestOfGetNewsListByCategory, and each reply comes back to onSuccess or onError, tagged with a
 * what code. onSuccess passes the articles to loadList, or to loadFollowList on the 关注 tab.
 * mIsRefresh, mIsPage and mPageNum are shared across these calls to tell a first-page load from an
 * appended page.
 */
package cn.mitalor.app.modules.news.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.AdapterView
import cn.mitalor.app.R
import cn.mitalor.app.bean.ArticleItem
import cn.mitalor.app.bean.response.news.NetArticleNewListTypeResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseFragment
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.isSuccess
import cn.mitalor.app.ext.checkSuccess
import cn.mitalor.app.ext.putNewsLooked
import cn.mitalor.app.http.net.WCArticleNet
import cn.mitalor.app.lib.view.refresh.SwipeRefreshListView
import cn.mitalor.app.modules.news.activity.NewsDetailActivity
import cn.mitalor.app.modules.news.adapter.MainNewsListAdapter
import cn.mitalor.app.modules.news.adapter.listener.OnNewsClickListener
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

/**
 * <pre>
 *     desc  : Main[新闻] - 列表
 * </pre>
 */
class FragmentMainNewsList
    : WCBaseFragment(), ExHttp.RequestCallback
    , OnNewsClickListener {

    companion object {
        /**
         * TAG is the class name, and it prefixes both bundle keys below.
         */
        val TAG             = FragmentMainNewsList::class.java.name!!

        private val EXTRA_TYPE_ID           = FragmentMainNewsList.TAG + "_type_id"
        private val EXTRA_TITLE_NAME           = FragmentMainNewsList.TAG + "_title_name"
        /**
         * These what codes tag each request and come back on the response or error, which is how
         * onSuccess and onError tell a pull-down, a load-more and a follow-feed page apart.
         */
        private val WHAT_REQUEST_GET_NEWS_LIST_BY_CATEGORY_TOP      = 1
        private val WHAT_REQUEST_GET_NEWS_LIST_BY_CATEGORY_BOTTOM   = 2
        private val WHAT_REQUEST_GET_NEWS_LIST_BY_CATEGORY_FOLLOW = 3

        /**
         * Arguments travel in a Bundle that exInitBundle reads back through arguments!!, so a
         * fragment created without this factory fails there.
         */
        fun newInstance(typeId : Int,title : String): FragmentMainNewsList {
            val fragment = FragmentMainNewsList()
            val bundle = Bundle()
            bundle.putInt(FragmentMainNewsList.EXTRA_TYPE_ID, typeId)
            bundle.putString(EXTRA_TITLE_NAME, title)
            fragment.arguments = bundle
            return fragment
        }

    }

    // The category id, sent as a string only by the default news request, not for 推荐 or 关注.
    private var mTypeId      : Int              = 0

    // The tab title; the exact values 推荐 and 关注 choose the request, the detail-page starter and
    // which empty view is shown.
    private var mTitle      : String            = ""


    // Stays null until initOfView creates it; refresh() relies on that to ignore calls made before
    // the view exists.
    private var mAdapter: MainNewsListAdapter? = null

    // mIsPage is set by each 关注 request and cleared when a non-empty page arrives; mIsRefresh
    // marks a first-page load, which replaces rows instead of appending and is the only case that
    // shows the empty view.
    private var mIsPage      : Boolean         = false
    private var mIsRefresh   : Boolean         = false

    // Takes the response total whenever one is given, otherwise keeps its value.
    private var mLoadOverPageNum : Int                 = 2
    // The follow-feed page to request next, starting at 1. Example: after page 1 arrives it
    // becomes 2, so the next load-more asks for page 2.
    private var mPageNum         : Int                 = 1


    /**


     * 初始绑定布局

     */

    override fun exInitLayout(): Int {
        return R.layout.fragment_news_list

    }



    /**


     * 初始化组件依赖

     */

    override fun exInitBundle() {
        super.exInitBundle()

        // Both values come from the Bundle built in newInstance.
        mTypeId = arguments!!.getInt(EXTRA_TYPE_ID)
        var string = arguments!!.getString(EXTRA_TITLE_NAME)
        mTitle = string


    }



    /**


     * 初始化布局视图

     */

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)

        // 初始化组件视图
        initOfView()


        // The loading view stays up until operaHide(false) runs in onSuccess or onError for one of
        // the list requests.
        operaShowLoading()


    }



    /**


     * 初始化逻辑请求

     */

    override fun exInitAfter() {
        super.exInitAfter()
        // The first load goes through the refresh path, so mIsRefresh is true and mPageNum is 1
        // before the request leaves.
        requestOfGetNewsListByCategoryOfRefresh()
    }


    /**


     * 列表点击当前行

     */

    override fun onItemClick(isLogin: Boolean, type: Int, vararg objects: Any) {
    }



    /**


     * 列表行内点击事件

     */

    override fun setOnClickListener(view: View, type: Int, vararg objects: Any) {

    }



    /**


     * 网络请求成功

     */

    override fun onSuccess(response: ExResponse) {
        // Both response branches run the same checks and differ only in which loader receives the
        // articles.
        if (checkHttpCallback(this)) {
            when(response.what){
                // TOP and BOTTOM share this branch; loadList learns which one it was from
                // response.what.
                WHAT_REQUEST_GET_NEWS_LIST_BY_CATEGORY_TOP, WHAT_REQUEST_GET_NEWS_LIST_BY_CATEGORY_BOTTOM -> {
                    // 【新闻中心】列表
                    operaHide(false)
                    // 取消下拉刷新
                    val swipeRefreshListView = view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh)
                    swipeRefreshListView?.onRefreshComplete(null)

                    // getResponse
                    if (isSuccess(this, response) && response.response is NetArticleNewListTypeResponse) {
                        val s = response.response as NetArticleNewListTypeResponse
                        // A non-null code that checkSuccess rejects counts as no data; the empty
                        // view appears only during a first-page load, so a rejected load-more
                        // leaves the rows as they are.
                        if (s.code != null && !checkSuccess(s.code!!)) {
                            // 无数据显示
                            if (mIsRefresh) {
                                if (mTitle == "关注"){
                                    mAdapter?.setEmptyFollew()
                                }else{
                                    mAdapter?.setEmpty()
                                }
                                mAdapter?.notifyDataSetChanged()
                            }
                            return
                        }
                        // 返回成功但是无数据 -> 显示无数据
                        if (s.total == null || s.total != 0) {
                            mLoadOverPageNum = s.total ?: mLoadOverPageNum
                            loadList(response.what == WHAT_REQUEST_GET_NEWS_LIST_BY_CATEGORY_TOP, s.Articles)
                        } else {
                            // 无数据显示
                            if (mIsRefresh) {
                                if (mTitle == "关注"){
                                    mAdapter?.setEmptyFollew()
                                }else{
                                    mAdapter?.setEmpty()
                                }
                                mAdapter?.notifyDataSetChanged()
                            }
                        }


                        return
                    }
                }
                // Follow-feed pages always arrive under this code, whether the pull was up or
                // down, because requestOfGetNewsListByCategory ignores what for 关注.
                WHAT_REQUEST_GET_NEWS_LIST_BY_CATEGORY_FOLLOW -> {
                    // 【新闻中心】列表
                    operaHide(false)
                    // 取消下拉刷新
                    val swipeRefreshListView = view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh)
                    swipeRefreshListView?.onRefreshComplete(null)

                    // getResponse
                    if (isSuccess(this, response) && response.response is NetArticleNewListTypeResponse) {
                        val s = response.response as NetArticleNewListTypeResponse
                        if (s.code != null && !checkSuccess(s.code!!)) {
                            // 无数据显示
                            if (mIsRefresh) {
                                if (mTitle == "关注"){
                                    mAdapter?.setEmptyFollew()
                                }else{
                                    mAdapter?.setEmpty()
                                }
                                mAdapter?.notifyDataSetChanged()
                            }
                            return
                        }
                        // 返回成功但是无数据 -> 显示无数据
                        if (s.total == null || s.total != 0) {
                            mLoadOverPageNum = s.total ?: mLoadOverPageNum
                            // loadFollowList decides between appending and replacing from
                            // mIsRefresh, not from the what code.
                            loadFollowList( s.Articles)
                        } else {
                            // 无数据显示
                            if (mIsRefresh) {
                                if (mTitle == "关注"){
                                    mAdapter?.setEmptyFollew()
                                }else{
                                    mAdapter?.setEmpty()
                                }
                                mAdapter?.notifyDataSetChanged()
                            }
                        }
                        return
                    }
                }
            }
        }
    }


    /**


     * 请求失败

     */

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (checkHttpCallback(this)) {
            // If error is null, what is null too and nothing is done.
            val what = error?.what
            // Each list request hides the loading view and stops the refresh indicator here.
            if (what != null && what == WHAT_REQUEST_GET_NEWS_LIST_BY_CATEGORY_TOP
                      || what != null&& what == WHAT_REQUEST_GET_NEWS_LIST_BY_CATEGORY_BOTTOM
                      || what != null && what == WHAT_REQUEST_GET_NEWS_LIST_BY_CATEGORY_FOLLOW) {
                // On failure the adapter keeps its rows, and mIsRefresh and mPageNum are not
                // changed here.
                operaHide(false)
                // 取消下拉刷新
                val swipeRefreshListView = view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh)
                swipeRefreshListView?.onRefreshComplete(null)

                return
            }
        }
    }



    /**


     * 初始化组件视图

     */

    private fun initOfView() {
        // 【新闻中心】列表
        if (view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh) != null) {
            // Scroll bars, dividers and the pressed selector are turned off at start; loadList and
            // loadFollowList set a thin divider once rows arrive.
            view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.isVerticalScrollBarEnabled = false
            view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.isScrollbarFadingEnabled = false
            view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setDivider(ExAndroid.resources().getDrawable(android.R.color.transparent))
            view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.dividerHeight = 0
            view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.selector = ExAndroid.resources().getDrawable(android.R.color.transparent)
            // Row taps are handled here, while OnNewsClickListener.onItemClick is left empty.
            view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                    if (null != mAdapter) {
                        // getArticleItem is called once to skip positions with no item, then again
                        // for the cast.
                        if (null != mAdapter && mAdapter!!.getArticleItem(position) != null) {
                            val articleItem = mAdapter?.getArticleItem(position) as ArticleItem
                            // 推荐 opens the detail page through startOfRecommand, and every other
                            // tab through startOfDefault.
                            when(mTitle){
                                "推荐" -> {
                                    // article_id is preferred and id is the fallback, passed
                                    // through toLong() and then toString(); if both are null the
                                    // tap does nothing.
                                    if (articleItem.article_id != null){
                                        // 跳转详情
                                        NewsDetailActivity.startOfRecommand(mActivity!!, articleItem.article_id)
                                        // Marks the article as looked, then notifyDataSetChanged
                                        // redraws the list.
                                        putNewsLooked(articleItem.article_id)

                                        mAdapter?.notifyDataSetChanged()
                                    } else if (articleItem.id != null){
                                        // 跳转详情
                                        NewsDetailActivity.startOfRecommand(mActivity!!, articleItem.id!!.toLong().toString())
                                        putNewsLooked(articleItem.id!!.toLong().toString())

                                        mAdapter?.notifyDataSetChanged()
                                    }
                                }else ->{
                                if (articleItem.article_id != null){
                                    // 跳转详情
                                    NewsDetailActivity.startOfDefault(mActivity!!, articleItem.article_id)
                                    putNewsLooked(articleItem.article_id)

                                    mAdapter?.notifyDataSetChanged()
                                } else if (articleItem.id != null){
                                    // 跳转详情
                                    NewsDetailActivity.startOfDefault(mActivity!!, articleItem.id!!.toLong().toString())
                                    putNewsLooked(articleItem.id!!.toLong().toString())
                                    mAdapter?.notifyDataSetChanged()
                                }
                            }
                            }

                        }
                    }

                }
            }
            // The fragment passes itself as the OnNewsClickListener for clicks inside a row.
            mAdapter = MainNewsListAdapter(mContext, this)
            view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.adapter = mAdapter
            view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).setTopRefreshEnabled(true)
            // Pull-down calls requestOfGetNewsListByCategoryTop, and load-more calls
            // requestOfGetNewsListByCategoryBottom.
            view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { requestOfGetNewsListByCategoryTop() })
            view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).setBottomRefreshEnabled(true)
            view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).setOnLoadMoreListener(SwipeRefreshListView.OnLoadMoreListener { requestOfGetNewsListByCategoryBottom() })

        }
    }


    // Loads one follow-feed page: on a first-page load it clears the adapter, adds the list and
    // scrolls to the top; otherwise it appends. A non-empty page moves mPageNum on by one when
    // mIsPage is set. Example: with mPageNum 1 and mIsRefresh true, the rows are replaced,
    // mIsRefresh becomes false and mPageNum becomes 2.
    private fun loadFollowList(list: List<ArticleItem>?){
        if (list != null && !list.isEmpty()) {
            if (view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh) != null) {
                // The 0.5dp light divider is set on every non-empty page, replacing the none set
                // in initOfView.
                view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView
                        .setDivider(ExAndroid.resources().getDrawable(R.color.color_f1f1f1))
                view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView
                        .setDividerHeight(ExConvert.getDip2Px(mActivity as Context, 0.5f))
                view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView
                        .setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent))
                if (mIsRefresh) {
                    mAdapter?.clear()
                    mAdapter?.setDataOfNewsHome(list)
                    mAdapter?.notifyDataSetChanged()
                    view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.smoothScrollToPosition(0)
                    mIsRefresh = false
                } else {
                    mAdapter?.setDataOfNewsHome(list)
                    mAdapter?.notifyDataSetChanged()
                }
                if (mIsPage) {
                    mPageNum++
                    mIsPage = false
                }
            }
        } else {
            // 无数据展示
            if (mIsRefresh) {
                // An empty page leaves mPageNum as it is, so the next load-more asks for the same
                // page again.
                if (mTitle == "关注"){
                    mAdapter?.setEmptyFollew()
                }else{
                    mAdapter?.setEmpty()
                }
                mAdapter?.notifyDataSetChanged()
            }
        }
    }


    /**


     * 加载数据

     * @param isTop true-下拉加载|false-上拉加载
     */

    private fun loadList(isTop: Boolean, list: List<ArticleItem>?) {
        if (list != null && !list.isEmpty()) {
            if (view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh) != null) {
                view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView
                        .setDivider(ExAndroid.resources().getDrawable(R.color.color_f1f1f1))
                view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView
                        .setDividerHeight(ExConvert.getDip2Px(mActivity as Context, 0.5f))
                view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView
                        .setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent))
                if (isTop) {
                    mAdapter?.setDataOfNewsHomeOfTop(list)
                } else {
                    mAdapter?.setDataOfNewsHome(list)
                }
                mAdapter?.notifyDataSetChanged()
                // Once this is cleared, a later empty page no longer swaps the rows for the empty
                // view.
                mIsRefresh = false
            }
        } else {
            // 无数据展示
            if (mIsRefresh) {
                // During a first-page load an empty list shows the empty view; a load-more that
                // returns nothing changes nothing.
                if (mTitle == "关注"){
                    mAdapter?.setEmptyFollew()
                }else{
                    mAdapter?.setEmpty()
                }
                mAdapter?.notifyDataSetChanged()
            }
        }
    }



    /**


     * 【新闻中心】根据种类查询资讯 -> 下拉刷新

     */

    private fun requestOfGetNewsListByCategoryOfRefresh() {
        // mIsRefresh is set only here, for the first load, refresh() and a pull on 关注, which
        // also start the follow feed again from page 1. A pull on any other tab leaves both
        // unchanged.
        mIsRefresh = true
        mPageNum = 1
        requestOfGetNewsListByCategory(WHAT_REQUEST_GET_NEWS_LIST_BY_CATEGORY_TOP)
    }


    /**


     * 【新闻中心】根据种类查询资讯 -> 下拉加载

     */

    private fun requestOfGetNewsListByCategoryTop() {
        // 关注 pages: a pull loads its first page again
        if (mTitle == "关注") {
            requestOfGetNewsListByCategoryOfRefresh()
        } else {
            // Other tabs keep mIsRefresh as it is, so a pull-down there adds rows at the top
            // without clearing.
            requestOfGetNewsListByCategory(WHAT_REQUEST_GET_NEWS_LIST_BY_CATEGORY_TOP)
        }
    }



    /**


     * 【新闻中心】根据种类查询资讯 -> 上拉加载

     */

    private fun requestOfGetNewsListByCategoryBottom() {
        // For 关注 this code is replaced by FOLLOW, and the current mPageNum is sent instead.
        requestOfGetNewsListByCategory(WHAT_REQUEST_GET_NEWS_LIST_BY_CATEGORY_BOTTOM)
    }



    /**


     * 【新闻中心】根据种类查询资讯

     */

    private fun requestOfGetNewsListByCategory(what : Int) {
        // 推荐 and the default request both pass the admin user's cid and uid, falling back to an
        // empty string when the user or field is null; only the default request sends mTypeId. No
        // page number is sent on these, so top and bottom loads differ only in the what code.
        when(mTitle){
            "推荐" -> {
                // 推荐接口
                WCArticleNet.requestOfNewListRecomment(
                    what,
                    WCApplication.getInstance()?.getAdminUser()?.cid?:"",
                    WCApplication.getInstance()?.getAdminUser()?.uid?:"",
                    ""
                    ,this)
                return
            }
            "关注" -> {
                // 关注: each page that arrives moves mPageNum on to the next
                mIsPage = true
                // The page sent is always the current mPageNum, which loadFollowList advances and
                // the refresh path resets to 1.
                WCArticleNet.requestOfNewListFollew(WHAT_REQUEST_GET_NEWS_LIST_BY_CATEGORY_FOLLOW,mPageNum,WCApplication.getInstance()?.getAdminUser()?.uid?:"",this)
                return
            }
        }
        // 默认新闻接口
        WCArticleNet.requestOfNewListRecomment(
            what,
            WCApplication.getInstance()?.getAdminUser()?.cid?:"",
            WCApplication.getInstance()?.getAdminUser()?.uid?:"",
            mTypeId.toString()
        ,this)
    }

    // Public entry that reloads from the first page; it does nothing until initOfView has created
    // the adapter.
    fun refresh(){
        if (mAdapter != null){
            requestOfGetNewsListByCategoryOfRefresh()
        }
    }


}

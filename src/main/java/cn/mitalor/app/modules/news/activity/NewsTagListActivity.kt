/*
 * Shows the articles filed under one news tag in a pull-to-refresh list. The start helper packs
 * the tag id and title into a Bundle, and exInitBundle reads them back. exInitView then shows the
 * loading state, sets the title and configures the list, and exInitAfter sends the first request.
 * Every request goes through the refresh path, which resets the page to 1 and raises the
 * mIsRefresh and mIsPage flags before calling WCArticleNet. The reply comes back in onSuccess or
 * onError, matched by WHAT_REQUEST_GET_NEWS_LIST_TAG, and loadList uses those flags to decide
 * whether to replace the adapter data or append to it.
 */
package cn.mitalor.app.modules.news.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.AdapterView
import cn.mitalor.app.R
import cn.mitalor.app.bean.ArticleItem
import cn.mitalor.app.bean.response.news.NetArticleNewListTagResponse
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.isSuccess
import cn.mitalor.app.http.net.WCArticleNet
import cn.mitalor.app.modules.news.adapter.MainNewsListAdapter
import cn.mitalor.app.modules.news.adapter.listener.OnNewsClickListener
import cn.mitalor.app.view.WCNavigationBar
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import kotlinx.android.synthetic.main.activity_news_tag_list.*

/**
 * info:标签下的新闻列表
 */

class NewsTagListActivity : WCBaseActivity(), ExHttp.RequestCallback, OnNewsClickListener {

    companion object {
        val TAG: String = NewsTagListActivity::class.java.name
        /**
         * Both keys are prefixed with the class's full name, so they will not clash with other
         * extras in the same intent; start and exInitBundle must use the same constants.
         */
        private val EXTRA_TAG_ID = TAG + "tag_id"        //子标签ID
        private val EXTRA_TAG_TITLE = TAG + "tag_title"   //标签名称

        /**
         * 参数构造
         */
        fun start(activity: Activity, tagId: String, tagName: String) {
            val bundle = Bundle()
            bundle.putString(EXTRA_TAG_ID, tagId)
            bundle.putString(EXTRA_TAG_TITLE, tagName)

            ExActivity.start(activity, NewsTagListActivity::class.java, bundle)
        }


        //网络请求id处理
        private const val WHAT_REQUEST_GET_NEWS_LIST_TAG = 1
    }

    //处理是一个  空白导航条
    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.switchOfWhite()
    }

    override fun exInitLayout(): Int = R.layout.activity_news_tag_list

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    //构造参数
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //子标签ID
    private var mTagId: String? = null
    //标签名称
    private var mTagTitle: String? = null

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //adapter
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    private var mAdapter: MainNewsListAdapter? = null

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    //分页算法
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    private var mIsPage: Boolean = false  //是否分页
    // mIsRefresh tells loadList to clear the adapter before setting data; it is cleared only after
    // a non-empty reply, so after an empty or failed reply the next list still replaces the rows.
    private var mIsRefresh: Boolean = false  //是否刷新

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    //编码适配--包含分页
    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    //当前第n页
    private var mPageNum = 1

    /**
     * activity数据初始化
     */
    override fun exInitBundle() {
        super.exInitBundle()

        // Either extra may be null if it was not supplied: a null id means requestOfGetNewsList
        // sends nothing, and a null title is shown as empty text.
        mTagId = intent.getStringExtra(EXTRA_TAG_ID)
        mTagTitle = intent.getStringExtra(EXTRA_TAG_TITLE)
    }

    /**
     * 加载视图内容
     */
    override fun exInitView() {
        // The title shown here is mTagTitle from exInitBundle, with empty text used when that
        // extra was missing.
        super.exInitView()

        //显示进度条
        operaShowLoading()

        //顶部导航
        setNavigationBarTitle(mTagTitle ?: "")

        //加载布局样式
        initOfView()
    }

    /**
     * 加载数据
     */
    override fun exInitAfter() {
        // The first load uses the same path as pull-to-refresh, so the first reply replaces the
        // adapter contents and paging starts from page 1.
        super.exInitAfter()

        //获取标签下的文章列表
        requestOfGetNewsListOfRefresh()
    }

    // Both adapter callbacks are left empty; a tap on a row is handled by the ListView listener
    // set in initOfView.
    override fun onItemClick(isLogin: Boolean, type: Int, vararg objects: Any) {

    }

    override fun setOnClickListener(view: View, type: Int, vararg objects: Any) {

    }

    /**
     * 请求成功回调接口
     */
    @SuppressLint("SetTextI18n")
    override fun onSuccess(response: ExResponse) {
        //判断当前请求是否存在
        if (!checkHttpCallback(this)) return

        //返回标志
        when (response.what) {
        //文章列表--标签
            WHAT_REQUEST_GET_NEWS_LIST_TAG -> {
                // The loading view and the refresh spinner are stopped before the success checks,
                // so they also stop when a reply is rejected below.
                operaHide(false)
                //刷新完成
                srlv_refresh?.onRefreshComplete(null)

                // Replies that fail isSuccess or carry a different response type return here; a
                // null Articles list also skips loadList, so the adapter keeps its current rows.
                if (!isSuccess(this, response)) return
                if (response.response !is NetArticleNewListTagResponse) return

                (response.response as NetArticleNewListTagResponse).Articles?.apply {
                    loadList(this)
                }
            }
        }
    }

    /**
     * 请求失败回调接口
     */
    override fun onError(error: ExError?, status: Int, message: String?) {
        //判断当前请求是否存在
        if (!checkHttpCallback(this)) return

        //返回标志
        when (error?.what) {
        //文章列表--标签
            WHAT_REQUEST_GET_NEWS_LIST_TAG -> {
                // On failure only the indicators are stopped; mIsRefresh and mIsPage stay set
                // until a later reply that is not empty.
                operaHide(false)
                //刷新完成
                srlv_refresh?.onRefreshComplete(null)
            }
        }
    }

    /**
     * 初始化页面
     */
    private fun initOfView() {
        //取消滚动条
        srlv_refresh.listView.isVerticalScrollBarEnabled = false
        srlv_refresh.listView.isScrollbarFadingEnabled = false

        //无分割线
        srlv_refresh.listView.divider = ExAndroid.resources().getDrawable(android.R.color.transparent)
        //分割线高度
        srlv_refresh.listView.dividerHeight = 0
        //选择图标
        srlv_refresh.listView.selector = ExAndroid.resources().getDrawable(android.R.color.transparent)
        //选中--点击状态
        srlv_refresh.listView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (mAdapter != null) {
                    // A row with neither article_id nor id does nothing when tapped.
                    if (mAdapter?.getArticleItem(position) != null) {
                        val articleItem = mAdapter?.getArticleItem(position) as ArticleItem

                        // The text identifier is preferred; id is used only when it is missing,
                        // and is converted to a string first.
                        if (articleItem.article_id != null) {
                            NewsDetailActivity.startOfDefault(mActivity, articleItem.article_id)
                        } else if (articleItem.id != null) {
                            NewsDetailActivity.startOfDefault(mActivity, articleItem.id.toString())
                        }
                    }
                }
            }
        })

        //adapter 数据初始化
        mAdapter = MainNewsListAdapter(mContext, this)

        //设置adapter
        srlv_refresh.listView.adapter = mAdapter

        //下啦刷新
        srlv_refresh.setTopRefreshEnabled(true)
        // Pulling down runs the same reset-and-request path as the first load.
        srlv_refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                requestOfGetNewsListOfRefresh()
            }
        })
        //关闭上拉加载
        srlv_refresh.setBottomRefreshEnabled(false)
    }

    /**
     * 数据刷新
     */
    private fun loadList(list: List<ArticleItem>?) {
        if (list != null && !list.isEmpty()) {
            if (srlv_refresh != null) {
                // initOfView made the divider transparent with zero height so the list looks blank
                // while empty; once real items arrive, a thin coloured divider of 0.5 dp, scaled
                // to pixels for the screen, is applied.
                srlv_refresh.listView.divider = ExAndroid.resources().getDrawable(R.color.color_f1f1f1)
                srlv_refresh.listView.dividerHeight = ExConvert.getDip2Px(mActivity, 0.5f)
                srlv_refresh.listView.selector = ExAndroid.resources().getDrawable(android.R.color.transparent)
                //数据刷新
                if (mIsRefresh) {
                    // On refresh the adapter is cleared before the new items are set; the else
                    // branch hands the items over without clearing.
                    mAdapter?.clear()
                    mAdapter?.setDataOfNewsTag(list)
                    mAdapter?.notifyDataSetChanged()

                    //是否刷新完成
                    mIsRefresh = false
                } else {
                    //数据追加
                    mAdapter?.setDataOfNewsTag(list)
                    mAdapter?.notifyDataSetChanged()
                }
                //页码加1
                if (mIsPage) {
                    // Example: a refresh sets the page to 1 and mIsPage to true, and a non-empty
                    // reply moves the page to 2 and clears mIsPage, so a second reply with no new
                    // request does not advance the page again.
                    mPageNum++
                    //获取分页完成
                    mIsPage = false
                }
            }
        } else if (mIsRefresh) {
            //如果是刷新，且没有数据，则显示暂无数据
            mAdapter?.setEmpty()
            // The empty state is shown only for an empty refresh; an empty reply outside a refresh
            // leaves the list as it is.
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 上部刷新
     */
    private fun requestOfGetNewsListOfRefresh() {
        //是否刷新
        mIsRefresh = true
        //页码恢复1
        mPageNum = 1
        // The flag and the page number are set before the request goes out, so loadList sees them
        // when the reply arrives.
        requestOfGetNewsList()
    }

    /**
     * 请求标签下的文章列表
     */
    private fun requestOfGetNewsList() {
        //获取数据  文章列表---标签
        if (mTagId != null) {
            // mIsPage is raised only when a request is actually sent, that is, when a tag id was
            // supplied.
            mIsPage = true
            WCArticleNet.requestOfNewListTags(
                    WHAT_REQUEST_GET_NEWS_LIST_TAG,
                    mTagId!!,
                    this
            )
        }
    }
}

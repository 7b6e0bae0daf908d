/*
 * Runs a keyword search over articles and swaps between two panels in one screen: a scroll view
 * holding preset tags and saved search history, and a pull-to-refresh list of results. Tapping
 * search, a tag or a history entry saves the word to a comma-joined preference string and starts a
 * refresh, which resets the page to 1. Each request is sent with WHAT_REQUEST_GO_SEARCH and this
 * activity as callback, and onSuccess fills the result list. The flags mIsRefresh and mIsPage, set
 * before a request and read in loadList, decide whether the adapter is cleared and whether the
 * page number advances.
 */
package cn.mitalor.app.modules.common.activity

import android.app.Activity
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.ArticleItem
import cn.mitalor.app.bean.response.news.NetArticleSearchResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.WCConstants.Config
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.isSuccess
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.net.WCArticleNet
import cn.mitalor.app.lib.view.refresh.SwipeRefreshListView
import cn.mitalor.app.modules.common.adapter.SearchHistoryAdapter
import cn.mitalor.app.modules.news.activity.NewsDetailActivity
import cn.mitalor.app.modules.news.adapter.NewsSearchListAdapter
import cn.mitalor.app.view.FlowLayout

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExApp
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.core.utils.ExPreference
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

/**
 * desc:新闻搜索VIEW
 */

class SearchActivity : WCBaseActivity(), ExHttp.RequestCallback, View.OnClickListener {

    companion object {
        /**
         * Request code passed with each search call and matched against response.what and
         * error.what in the callbacks.
         */
        private val WHAT_REQUEST_GO_SEARCH = 1
        private val TYPE_ALL = 0
        private val TYPE_NEWS = 1
        private val TYPE_VIDEO = 2
        val TAG: String = SearchActivity::class.java.name

        /**
         * The activity is opened with an empty bundle, so exInitBundle has nothing to read.
         */
        fun start(activity: Activity) {
            val bundle = Bundle()
            ExActivity.start(activity, SearchActivity::class.java, bundle)
        }
    }

    /**
     * 列表适配器
     */
    private var mAdapter: NewsSearchListAdapter? = null

    /**
     * 是否分页查询
     */
    private var mIsPage: Boolean = false

    /**
     * 是否刷新
     */
    private var mIsRefresh: Boolean = false

    /**
     * 类型
     */
    private var mType: Int = 0

    /**
     * 当前页数
     */
    private var mPageNum: Int = 1

    /**
     * 默认FOR 标签
     */
    private val TAGS = arrayOf("变压器", "宝钢", "电机", "硅钢", "工艺", "市场需求", "价格", "电网", "新能源", "电动汽车")


    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {
        // The theme is set before calling super, so it is in place before the rest of creation
        // runs.
        setTheme(R.style.AppThemeWhite)
        return super.exInterceptOnCreateBefore(savedInstanceState)
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_search
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()

        //返回事件
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        //清除输入
        findViewById<ImageView>(R.id.iv_clear_input).setOnClickListener(this)
        //清除历史数据
        findViewById<ImageView>(R.id.iv_clear_history).setOnClickListener(this)
        //跳转搜索
        findViewById<TextView>(R.id.tv_go_search).setOnClickListener(this)
        //输入内容变化事件
        findViewById<EditText>(R.id.et_input_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Elvis binds tighter than the comparison, so a null or empty input counts as length
            // 0. Clearing the box switches back to the history panel and reloads it.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length ?: 0 <= 0) {
                    loadOfHistory()
                }
            }
        })

        //初始化标签
        initViewOfTags()

        //加载历史
        loadOfHistory()
    }

    override fun exInitAfter() {
        super.exInitAfter()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
        //返回
            R.id.iv_back -> {
                onBackPressed()
            }

        //清除输入内容
            R.id.iv_clear_input -> {
                findViewById<EditText>(R.id.et_input_search).setText("")
            }

        //清除历史数据
            R.id.iv_clear_history -> {
                ExPreference.putString(Config.PRE_TAG_APP_SEARCH_HISTORY_CONTENT, "")
                loadOfHistory()
            }

        //跳转搜索
            R.id.tv_go_search -> {
                // The keyboard is hidden before validation, so it also closes when the empty-input
                // toast is shown.
                ExApp.hideNoThingSysKeyBord(getMActivity())
                val searchTEXT = findViewById<EditText>(R.id.et_input_search).text.toString()
                if (searchTEXT.isEmpty()) {
                    showToast("搜索关键字不能为空")
                    return
                }
                // Saving comes before the request, so a term is stored even if the search later
                // fails.
                saveOfHistory(searchTEXT)
                requestOfSearchRefresh()
            }
        }
    }


    override fun onSuccess(response: ExResponse) {
        if (checkHttpCallback(this@SearchActivity)) {
            when (response.what) {
            //搜索
                WHAT_REQUEST_GO_SEARCH -> {
                    // The refresh indicator is stopped for any response with this code, before its
                    // success is checked.
                    findViewById<SwipeRefreshListView>(R.id.srlv_refresh)?.onRefreshComplete(null)
                    if (isSuccess(this@SearchActivity, response)) {
                        if (response.response is NetArticleSearchResponse) {
                            val response = response.response as NetArticleSearchResponse
                            // Result panel setup happens before the items are passed in, because
                            // it creates mAdapter on the first display.
                            loadOfSearchResult()
                            loadList(response.Articles)
                        }
                    }
                }
                else -> {
                }
            }
        }
    }


    override fun onError(error: ExError?, status: Int, message: String?) {
        if (checkHttpCallback(this@SearchActivity)) {
            when (error?.what) {
            //搜索
                WHAT_REQUEST_GO_SEARCH -> {
                    // On failure only the refresh indicator is stopped. The list and paging state
                    // stay as they were.
                    findViewById<SwipeRefreshListView>(R.id.srlv_refresh)?.onRefreshComplete(null)
                }
                else -> {
                }
            }
        }
    }


    /**
     * 显示搜索历史数据
     */
    private fun loadOfHistory() {
        // Showing history always hides the result list, so the next result triggers
        // loadOfSearchResult's one-time setup again, with a new adapter.
        findViewById<ScrollView>(R.id.sl_history).visibility = View.VISIBLE
        findViewById<SwipeRefreshListView>(R.id.srlv_refresh).visibility = View.GONE
        val searchHistoryTEXT = ExPreference.getString(Config.PRE_TAG_APP_SEARCH_HISTORY_CONTENT)
        // With no stored history, the list and its divider line are hidden, and the tag area alone
        // stays visible.
        if (searchHistoryTEXT.isEmpty() || searchHistoryTEXT.split(",").isEmpty()) {
            findViewById<ListView>(R.id.lv_history).visibility = View.GONE
            findViewById<View>(R.id.v_line_history).visibility = View.GONE
            return
        }

        findViewById<ListView>(R.id.lv_history).visibility = View.VISIBLE
        findViewById<View>(R.id.v_line_history).visibility = View.VISIBLE

        val adapter = SearchHistoryAdapter(getMContext())
        //设置监听
        adapter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each history row carries its term in the view tag. Filling the input and
                // clicking search runs the normal save-and-refresh path.
                val TEXT = v?.tag?.toString()
                if (!(TEXT?.isEmpty() ?: true)) {
                    findViewById<EditText>(R.id.et_input_search).setText(TEXT)
                    findViewById<TextView>(R.id.tv_go_search).performClick()
                }
            }
        })
        findViewById<ListView>(R.id.lv_history).adapter = adapter
        adapter.setData(searchHistoryTEXT)
        adapter.notifyDataSetChanged()
        // The list sits inside a ScrollView, so it is given a fixed height covering all rows.
        setListViewHeightBasedOnChildren(findViewById<ListView>(R.id.lv_history))
    }


    /**
     * 重新计算ListView的高度，解决ScrollView和ListView两个view都有滚动的效果，在嵌套使用时起冲突的问题
     *
     * @param listView ListView
     */
    fun setListViewHeightBasedOnChildren(listView: ListView?) {
        if (listView == null) {
            return
        }
        val listAdapter = listView.adapter
        if (listAdapter == null) {
            return
        }
        var totalHeight = 0
        // Each row is counted as 30dp whatever its real height. For example, 3 rows at a density
        // of 2 give 180px, plus two divider heights.
        for (i in 0..listAdapter.count - 1) {
            // 每个子项按30dp计算高度
            totalHeight += ExConvert.getDip2Px(getMContext(), 30f)
        }
        // listView.getDividerHeight()获取子项间分隔符的高度
        // params.height设置ListView完全显示需要的高度
        val params = listView.layoutParams
        params.height = totalHeight + listView.dividerHeight * (listAdapter.count - 1)
        listView.layoutParams = params
        listView.requestLayout()
    }


    /**
     * 保存至历史纪录中
     */
    private fun saveOfHistory(value: String) {
        val searchHistoryTEXT = ExPreference.getString(Config.PRE_TAG_APP_SEARCH_HISTORY_CONTENT)
        // A term already stored (case-insensitive, whole terms) is not added again.
        if (searchHistoryTEXT.split(",").any { it.equals(value, true) }) {
            return
        }
        // New terms are appended at the end. An empty store becomes "电机", and a later save of "价格"
        // makes it "电机,价格".
        if (searchHistoryTEXT.isEmpty() || searchHistoryTEXT.split(",").isEmpty())
            ExPreference.putString(Config.PRE_TAG_APP_SEARCH_HISTORY_CONTENT, value)
        else
            ExPreference.putString(Config.PRE_TAG_APP_SEARCH_HISTORY_CONTENT, searchHistoryTEXT + "," + value)
    }


    /**
     * 显示TAG标签
     */
    private fun initViewOfTags() {
        // The preset tags are added in array order, each as its own tappable view.
        for (tag in TAGS) {
            val tagView = createViewOfTags(tag)
            findViewById<FlowLayout>(R.id.fl_search_tag).addView(tagView)
        }
    }

    /**
     * 创建TAG标签
     */
    private fun createViewOfTags(tag: String): View {
        val view = LayoutInflater.from(getMContext()).inflate(R.layout.item_search_tag_item, null)
        val tvTag = view.findViewById<TextView>(R.id.tag_text)
        tvTag.setText(tag)
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A tag tap fills the input and reuses the search button's click path, so the tag
                // is also saved to history.
                findViewById<EditText>(R.id.et_input_search).setText(tag)
                findViewById<TextView>(R.id.tv_go_search).performClick()
            }
        })
        return view
    }

    /**
     * 搜索返回数据显示列表视图
     */
    private fun loadOfSearchResult() {
        // The visibility check makes this setup run only when switching from the history panel.
        // Repeat results while the list is showing reuse the same adapter and listeners.
        if (findViewById<SwipeRefreshListView>(R.id.srlv_refresh).visibility != View.VISIBLE) {
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).visibility = View.VISIBLE
            findViewById<ScrollView>(R.id.sl_history).visibility = View.GONE

            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setVerticalScrollBarEnabled(false)
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setScrollbarFadingEnabled(false)
            // Dividers start transparent with zero height. loadList gives them a 10dp height once
            // data arrives.
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setDivider(ExAndroid.resources().getDrawable(android.R.color.transparent))
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setDividerHeight(0)
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent))
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    if (mAdapter == null || mAdapter?.getItem(position) == null) {
                        return
                    }
                    // The article id is preferred; the numeric id opens the detail screen only when it is missing.
                    val item = (if (mAdapter != null) mAdapter?.getItem(position) else null) as ArticleItem
                    if (item.article_id != null) {
                        NewsDetailActivity.startOfDefault(getMActivity(), item.article_id!!)
                    } else if (item.id != null) {
                        NewsDetailActivity.startOfDefault(getMActivity(), item.id!!.toString())
                    }
                }
            })
            // mAdapter is replaced here. Earlier items from a previous result panel are not
            // carried over.
            mAdapter = NewsSearchListAdapter(getMContext())
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.adapter = mAdapter
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).setTopRefreshEnabled(true)
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // A pull-down refresh resets to page 1 and reuses the current input text as
                    // the query.
                    requestOfSearchRefresh()
                }
            })
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).setBottomRefreshEnabled(true)
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).setOnLoadMoreListener(object : SwipeRefreshListView.OnLoadMoreListener {
                override fun onLoadMore() {
                    // Load-more requests the current mPageNum without resetting it. That page
                    // already points past the last loaded page.
                    requestOfSearch()
                }
            })
        }
    }


    private fun loadList(list: List<ArticleItem>?) {
        // An empty or null result on a refresh clears the list. On load-more it leaves the list
        // untouched, and the page does not advance.
        if (list == null || list.isEmpty()) {
            if (mIsRefresh) {
                mAdapter?.setEmpty()
                mAdapter?.notifyDataSetChanged()
            }
            return
        }
        if (findViewById<SwipeRefreshListView>(R.id.srlv_refresh) == null) {
            return
        }
        findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setDivider(ExAndroid.resources().getDrawable(android.R.color.transparent))
        findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setDividerHeight(ExConvert.getDip2Px(getMActivity(), 10f))
        findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent))
        // The refresh path clears the adapter before setData. The load-more path calls setData
        // without clearing. Both pass the current input as the key.
        if (mIsRefresh) {
            mAdapter?.clear()
            mAdapter?.setKey(findViewById<EditText>(R.id.et_input_search).text.toString())
            mAdapter?.setData(list)
            mAdapter?.notifyDataSetChanged()
            // The flag is reset here, so later load-more results take the else branch.
            mIsRefresh = false
        } else {
            mAdapter?.setKey(findViewById<EditText>(R.id.et_input_search).text.toString())
            mAdapter?.setData(list)
            mAdapter?.notifyDataSetChanged()
        }
        // mIsPage is set by every requestOfSearch, so each non-empty result moves the page
        // forward. For example, a refresh loads page 1 and leaves mPageNum at 2 for the next
        // load-more.
        if (mIsPage) {
            mPageNum++
            mIsPage = false
        }
    }


    private fun requestOfSearchRefresh() {
        // The flags must be set before requestOfSearch, because loadList reads them when the
        // response arrives.
        mIsRefresh = true
        mPageNum = 1
        requestOfSearch()
    }

    private fun requestOfSearch() {
        val searchWord = findViewById<EditText>(R.id.et_input_search).text.toString()
        // The page is only advanced once a non-empty result comes back. A failed request leaves
        // mPageNum unchanged, so the same page is requested again.
        mIsPage = true
        // Page, word and type are sent as strings. The uid falls back to an empty string when
        // there is no application instance or admin user.
        WCArticleNet.requestOfSearch(WHAT_REQUEST_GO_SEARCH, mPageNum.toString(), searchWord, mType.toString(), WCApplication.getInstance()?.getAdminUser()?.uid ?: "", this)
    }

}

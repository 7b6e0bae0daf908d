/*
 * Runs the course search screen: a text box, a search-history list and server-suggested tags, plus
 * a paged result list that replaces the history once results arrive. History is one comma-joined
 * string in preferences. saveOfHistory and the delete and clear actions write it, and
 * loadOfHistory reads it back whenever the input becomes empty. A history row or a tag fills the
 * input and performs the go-search click, which saves the key and calls requestOfSearchRefresh.
 * Responses come back through onSuccess and onError, routed by their request code. The refresh
 * flag, the paging flag and the page number are set before each request and used up in loadList,
 * so searches must go through requestOfSearch for their responses to be applied consistently.
 */
package cn.mitalor.app.modules.clazz.activity

import android.app.Activity
import android.os.Bundle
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
import cn.mitalor.app.bean.ClazzSearch
import cn.mitalor.app.bean.response.clazz.NetClazzCourseSearchRecommendResponse
import cn.mitalor.app.bean.response.clazz.NetClazzCourseSearchResponse
import cn.mitalor.app.core.WCConstants
import cn.mitalor.app.core.WCHttp
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.errorContentNew
import cn.mitalor.app.ext.isSuccessNew
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.net.WCClazzNet
import cn.mitalor.app.lib.view.refresh.SwipeRefreshListView
import cn.mitalor.app.modules.clazz.adapter.ClazzSearchHistoryListAdapter
import cn.mitalor.app.modules.clazz.adapter.ClazzSearchListAdapter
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
 * Acts as its own HTTP callback and click listener, so both requests share onSuccess and onError
 * and are told apart by response.what or error.what.
 */
class SearchClazzActivity : WCBaseActivity(), ExHttp.RequestCallback, View.OnClickListener {
    // 搜索/获取推荐
    companion object {
        /**
         * Request codes passed to WCClazzNet and echoed back in the callback, where they pick the
         * branch that handles the result.
         */
        private const val WHAT_REQUEST_GO_SEARCH = 1
        private const val WHAT_REQUEST_GET_SEARCH_RECOMMEND = 2

        private const val TYPE_ALL = 0
        val TAG: String = SearchClazzActivity::class.java.name
        /**
         * Opens the screen with an empty Bundle; exInitBundle reads nothing from it.
         */
        fun start(activity: Activity) {
            ExActivity.start(
                activity, SearchClazzActivity::class.java, Bundle()
            )
        }
    }

    /**
     * These three work together: a refresh sets mIsRefresh and resets mPageNum to 1, every request
     * sets mIsPage, and loadList clears mIsRefresh and advances mPageNum only when a response
     * brings rows.
     */
    private var mIsRefresh = false   /** 是否是刷新操作 */
    private var mIsPage = false  /** 是否是分页操作*/
    private var mPageNum = 1    /**分页*/
    private var mType: Int = TYPE_ALL  //类型
    /**
     * Stays null until the first successful search shows the result list; loadOfSearchResult
     * creates a new one each time that list goes from hidden to visible.
     */
    private var mAdapter: ClazzSearchListAdapter? = null

    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {
        // The white theme is applied here, ahead of the base class's own creation step.
        setTheme(R.style.AppThemeWhite)
        return super.exInterceptOnCreateBefore(savedInstanceState)
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_search_clazz
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this) //返回
        findViewById<ImageView>(R.id.iv_clear_input).setOnClickListener(this) //清除输入框数据
        findViewById<TextView>(R.id.tv_go_search)!!.setOnClickListener(this) //去搜索
        findViewById<TextView>(R.id.tv_clean_history).setOnClickListener(this) //清除历史

        // Only onTextChanged acts; the other two callbacks are empty.
        findViewById<EditText>(R.id.et_input_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Elvis binds tighter than <=, so this reads (length or 0) <= 0. Emptying the box,
                // including through iv_clear_input, swaps back to the history view.
                if (s?.length ?: 0 <= 0) {
                    //为空搜索历史
                    loadOfHistory()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // Shows the history first, before any search has run.
        loadOfHistory() //搜索历史
    }

    override fun exInitAfter() {
        super.exInitAfter()
        // Recommended tags are requested once, after the view is set up.
        requestOfSearchRecommend()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> onBackPressed() //返回
            // Setting empty text fires the TextWatcher, which brings the history view back.
            R.id.iv_clear_input -> findViewById<EditText>(R.id.et_input_search).setText("") //清除输入
            R.id.tv_clean_history -> {
                //清除历史
                ExPreference.putString(
                    WCConstants.Config.PRE_TAG_APP_SEARCH_HISTORY_CLAZZ_CONTENT,
                    ""
                )
                // With an empty string stored, loadOfHistory hides the history list.
                loadOfHistory()
            }
            R.id.tv_go_search -> {    // 按确定的时候
                ExApp.hideNoThingSysKeyBord(mActivity)
                val key = findViewById<EditText>(R.id.et_input_search)!!.text.toString() //搜索关键词 方便高亮显示
                // Only zero-length input is rejected; a key made of spaces is saved and searched.
                if (key.isEmpty()) {
                    showToast("搜索关键字不能为空")
                } else {
                    // History is saved before the request is sent, so the key is kept even if the
                    // search fails.
                    saveOfHistory(key)
                    requestOfSearchRefresh()
                }
            }
        }
    }

    override fun onSuccess(response: ExResponse) {
        if (checkHttpCallback())
            when (response.what) {
                WHAT_REQUEST_GO_SEARCH -> {
                    val swipeRefreshList = findViewById<SwipeRefreshListView>(R.id.srlv_refresh)
                    // The refresh indicator is stopped before the success check, so failed and
                    // successful responses both end it.
                    swipeRefreshList?.onRefreshComplete(null)  //取消掉刷新
                    if (!WCHttp.isSuccessNew(response)) {
                        val message = WCHttp.errorContentNew(response)
                        message?.let {
                            showToast(message) //异常
                        }
                        return
                    }
                    // A body of any other type makes the cast return null and is ignored, leaving
                    // the current list unchanged.
                    val responseWC = response.response as? NetClazzCourseSearchResponse
                    responseWC?.let {
                        //有数据
                        loadOfSearchResult()
                        // loadOfSearchResult must run first because it creates mAdapter; without
                        // it, loadList's null-safe adapter calls would do nothing.
                        loadList(responseWC.data)
                    }
                }
                WHAT_REQUEST_GET_SEARCH_RECOMMEND -> {
                    if (!isSuccessNew(response)) {
                        val message = errorContentNew(response)
                        message?.let {
                            showToast(message) //异常
                        }
                        return
                    }
                    // The recommendation data is one comma-separated string of tags.
                    val responseWC = response.response as? NetClazzCourseSearchRecommendResponse
                    responseWC?.let {
                        //有数据
                        loadOfTagsList(responseWC.data)
                    }
                }
            }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (checkHttpCallback()) {
            // Only the search branch reacts; recommendation failures are dropped. The flags and
            // mPageNum stay as the request set them, so the next successful response is applied as
            // if this one never came.
            when (error?.what) {
                WHAT_REQUEST_GET_SEARCH_RECOMMEND -> {
                }
                WHAT_REQUEST_GO_SEARCH -> {
                    val swipeRefreshList = findViewById<SwipeRefreshListView>(R.id.srlv_refresh)
                    swipeRefreshList?.onRefreshComplete(null)  //取消掉刷新
                }
            }
        }
    }

    /**
     * Rebuilds the history view from preferences on each call, with a fresh adapter and listeners.
     * It also hides the result list, which makes the next successful search run
     * loadOfSearchResult's setup again.
     */
    private fun loadOfHistory() {
        findViewById<ScrollView>(R.id.sl_history).visibility = View.VISIBLE //历史
        findViewById<SwipeRefreshListView>(R.id.srlv_refresh).visibility = View.GONE//数据
        val content = ExPreference.getString(
            WCConstants.Config.PRE_TAG_APP_SEARCH_HISTORY_CLAZZ_CONTENT
        )
        // When nothing is stored, only the list is hidden; sl_history itself stays visible.
        if (content.isEmpty() || content.split(",").isNullOrEmpty()) {
            findViewById<ListView>(R.id.lv_history).visibility = View.GONE
            return
        }
        findViewById<ListView>(R.id.lv_history).visibility = View.VISIBLE
        val adapter = ClazzSearchHistoryListAdapter(mContext) //适配器
        findViewById<ListView>(R.id.lv_history).setBackgroundColor(ExAndroid.resources().getColor(R.color.white))
        findViewById<ListView>(R.id.lv_history).onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val getItem = adapter.getItem(position).toString() //点击数据
                findViewById<EditText>(R.id.et_input_search)!!.setText(getItem) //填入点击的历史
                findViewById<TextView>(R.id.tv_go_search)!!.performClick() //模拟搜索点击
            }
        adapter.setOnClicklistener(View.OnClickListener { view ->
            val getTag = view.getTag(R.id.iv_delete) ?: return@OnClickListener //获取数据
            val strName = getTag.toString()
            adapter.remove(strName)
            adapter.notifyDataSetChanged()
            setListViewHeightBasedOnChildren(findViewById<ListView>(R.id.lv_history)) //重新计算高度
            //保存删除后的数据
            val sb = adapter.getContent()
            ExPreference.putString(
                WCConstants.Config.PRE_TAG_APP_SEARCH_HISTORY_CLAZZ_CONTENT,
                sb
            )
        })
        adapter.setData(content)
        findViewById<ListView>(R.id.lv_history).adapter = adapter
        setListViewHeightBasedOnChildren(findViewById<ListView>(R.id.lv_history))
    }

    /**
     * Sets an explicit height so the list shows every row inside its scrolling container. Rows are
     * not measured; each counts as a fixed 36dp, plus a divider between each pair. For example, 3
     * rows at density 2 give 3×72 = 216 px, and a 2 px divider adds 2×2, for 220 px.
     */
    fun setListViewHeightBasedOnChildren(listView: ListView?) {
        if (listView == null) {
            return
        }
        // 获取listview的adapter
        val listAdapter = listView.adapter ?: return
        var totalHeight = 0
        val count = listAdapter.count
        for (i in 0 until count) {
            totalHeight += ExConvert.getDip2Px(mContext, 36f)
        }
        // 获取listview的布局参数
        val params = listView.layoutParams
        // 设置高度
        params.height =
            totalHeight + listView.dividerHeight * (listAdapter!!.count - 1)
        // listview.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.layoutParams = params
        listView.requestLayout()
    }

    /**
     * New keys go to the end of the stored string. With "math,Art" stored, "music" gives
     * "math,Art,music", while "art" leaves the string unchanged.
     */
    private fun saveOfHistory(key: String) {
        val content = ExPreference.getString(
            WCConstants.Config.PRE_TAG_APP_SEARCH_HISTORY_CLAZZ_CONTENT
        )
        // The match ignores case and compares each saved entry, so a key equal to any saved entry
        // is not added again.
        if (content.split(",").none { it.equals(key, true) }) {
            // 为空保存
            if (content.isEmpty() || content.split(",").isNullOrEmpty()) {
                // An empty store gets the key on its own, with no leading comma.
                ExPreference.putString(
                    WCConstants.Config.PRE_TAG_APP_SEARCH_HISTORY_CLAZZ_CONTENT,
                    key
                )
            } else {
                val sb = StringBuilder(content)
                sb.append(",").append(key)
                ExPreference.putString(
                    WCConstants.Config.PRE_TAG_APP_SEARCH_HISTORY_CLAZZ_CONTENT,
                    sb.toString()
                )
            }
        }
    }

    /**
     * Appends one tag view per comma-separated entry without removing existing children. It runs
     * for each recommend response, and exInitAfter requests that response once.
     */
    private fun loadOfTagsList(content: String?) {
        if (content.isNullOrEmpty() || content.split(",").isNullOrEmpty()) {
            return
        }
        val tags = content.split(",")
        for (tag in tags) {
            val createViewOfTags = createViewOfTags(tag)
            findViewById<FlowLayout>(R.id.fl_search_tag).addView(createViewOfTags)
        }
    }

    private fun createViewOfTags(tag: String): View {
        // Inflating with a null parent skips the item root's layout_ attributes; the FlowLayout
        // supplies default layout params when addView is called.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_search_tag_item, null)
        val tvTag = view.findViewById<TextView>(R.id.tag_text)
        tvTag.text = tag
        // A tag starts a search the same way a history row does: it fills the input, then clicks
        // go-search.
        view.setOnClickListener {
            findViewById<EditText>(R.id.et_input_search).setText(tag)
            findViewById<TextView>(R.id.tv_go_search).performClick()
        }
        return view
    }

    /**
     * Runs the one-time setup of the result list, guarded by the list's visibility. The setup runs
     * on the first results, and again after loadOfHistory has hidden the list, each time replacing
     * mAdapter and its listeners.
     */
    private fun loadOfSearchResult() {
        if (findViewById<SwipeRefreshListView>(R.id.srlv_refresh).visibility != View.VISIBLE) {
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).visibility = View.VISIBLE
            findViewById<ScrollView>(R.id.sl_history).visibility = View.GONE
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setVerticalScrollBarEnabled(false)
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setScrollbarFadingEnabled(false)

            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setDivider(
                ExAndroid.resources().getDrawable(
                    android.R.color.transparent
                )
            )

            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setDividerHeight(0)
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.selector =
                ExAndroid.resources().getDrawable(android.R.color.transparent)
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    if (mAdapter != null && mAdapter?.getItem(position) != null) {
                        val item = mAdapter!!.getItem(position)
                        HotNewClazzShowTeacherActivity.start(mActivity, (item as ClazzSearch).ID)
                    }
                }
            mAdapter = ClazzSearchListAdapter(mContext)
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.adapter = mAdapter

            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).setTopRefreshEnabled(true)
            // Pull-down restarts from page 1. Pull-up requests the current mPageNum, which
            // loadList has already moved past the last page that brought rows.
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).setOnRefreshListener {
                requestOfSearchRefresh()
            }
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).setBottomRefreshEnabled(true)
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).setOnLoadMoreListener {
                requestOfSearch()
            }
        }
    }

    /**
     * Applies a search response to mAdapter according to the flags the request set.
     */
    private fun loadList(list: List<ClazzSearch>?) {
        // 如果没数据
        if (null == list || list.isEmpty()) {
            // An empty load-more page changes nothing and mPageNum stays the same, so the next
            // pull-up asks for that page again. An empty refresh shows the adapter's empty state.
            // Neither case resets mIsRefresh or mIsPage.
            if (mIsRefresh) {
                //如果是刷新 没数据
                mAdapter?.setEmpty()
                mAdapter?.notifyDataSetChanged()
            }
        } else {
            // 有数据
            if (null != findViewById<SwipeRefreshListView>(R.id.srlv_refresh)) {
                // The divider changes from transparent to a 1dp grey line only once rows exist.
                findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setDivider(
                    ExAndroid.resources().getDrawable(
                        R.color.color_f2f2f2
                    )
                )
                findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setDividerHeight(
                    ExConvert.getDip2Px(
                        mActivity,
                        1f
                    )
                )
                findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.selector =
                    ExAndroid.resources().getDrawable(android.R.color.transparent)
                // A refresh clears the adapter first; a load-more calls setData on top of the
                // current rows.
                if (mIsRefresh) {
                    mAdapter?.clear()
                    // The highlight key is read from the input when the response arrives, so any
                    // text edited while the request was in flight is what gets used.
                    mAdapter?.setKey(findViewById<EditText>(R.id.et_input_search)!!.text.toString())
                    mAdapter?.setData(list)
                    mAdapter?.notifyDataSetChanged()
                    mIsRefresh = false
                } else {
                    mAdapter?.setKey(findViewById<EditText>(R.id.et_input_search)!!.text.toString())
                    mAdapter?.setData(list)
                    mAdapter?.notifyDataSetChanged()
                }
                // For example, a refresh sends page 1; if rows come back, mPageNum moves to 2, and
                // the next pull-up requests page 2.
                if (mIsPage) {
                    mPageNum++
                    mIsPage = false
                }
            }
        }
    }

    /**
     * mPageNum is reset here, before requestOfSearch reads it.
     */
    private fun requestOfSearchRefresh() {
        mIsRefresh = true
        mPageNum = 1
        requestOfSearch()
    }

    private fun requestOfSearch() {
        //搜索
        val content = findViewById<EditText>(R.id.et_input_search)!!.text.toString()
        // mIsPage is set on every request, refreshes included, so any response with rows advances
        // the page.
        mIsPage = true
        WCClazzNet.requestOfGetCourseMasterSearch(
            WHAT_REQUEST_GO_SEARCH, content, mPageNum,this
        )
    }

    private fun requestOfSearchRecommend() {
        //搜索推荐
        WCClazzNet.requestOfGetCourseMasterSearchRecommend(
            WHAT_REQUEST_GET_SEARCH_RECOMMEND,this
        )
    }
}

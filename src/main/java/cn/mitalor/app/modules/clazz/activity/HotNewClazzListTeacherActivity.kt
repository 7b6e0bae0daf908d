/*
 * Shows a pull-to-refresh, paged list of hot courses and opens other screens when the adapter
 * reports taps. Setup attaches the adapter, then exInitAfter fires the first request. Pulling down
 * restarts at page 1, and pulling up fetches the page held in mPageNum. Each request first sets
 * the mIsRefresh and mIsPage flags. When the callback delivers rows, loadList reads these flags to
 * decide whether to clear the adapter and whether to advance the page.
 */
package cn.mitalor.app.modules.clazz.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzCourseMaster
import cn.mitalor.app.bean.response.clazz.NetClazzCourseMasterResponse
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.errorContentNew
import cn.mitalor.app.ext.isSuccessNew
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.net.WCClazzNet
import cn.mitalor.app.lib.view.refresh.SwipeRefreshListView
import cn.mitalor.app.modules.clazz.adapter.RowMainClazzListAdapter
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.view.WCNavigationBar

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

/**
 * 热门课列表
 */
class HotNewClazzListTeacherActivity : WCBaseActivity(), ExHttp.RequestCallback,
        OnClazzClickListener {

    companion object {
        /**
         * The response and error handlers act only when the callback's what equals this value; any
         * other value falls into an empty branch.
         */
        private const val WHAT_GET_HOT_NEW_CLAZZ_LIST = 1
        val TAG = HotNewClazzListTeacherActivity::class.java.name

        /**
         * Opens this screen with an empty bundle, so it needs no extras.
         */
        fun start(activity: Activity) {
            val mBundle = Bundle()
            ExActivity.start(activity, HotNewClazzListTeacherActivity::class.java, mBundle)
        }
    }

    /* manager */
    private var mAdapterRow: RowMainClazzListAdapter? = null

    /**
     * Set by a pull-down or the first load. It makes loadList clear old rows before adding new
     * ones, and makes an empty result show the empty state.
     */
    private var mIsRefresh: Boolean = false
    /**
     * Set by every request. After a non-empty result, loadList uses it to advance mPageNum once
     * and then clears it.
     */
    private var mIsPage: Boolean = false
    /**
     * The page the next request asks for. It starts at 1 and grows only after a page with rows
     * arrives.
     */
    private var mPageNum: Int = 1

    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {
        // The theme is applied before the base class runs its creation steps.
        setTheme(R.style.AppThemeWhite)
        return super.exInterceptOnCreateBefore(savedInstanceState)
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.switchOfWhite()
        navigationBar.setTitle(R.string.title_clazz_hot_clazz_list)
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_hot_new_clazz_list_teacher
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()
        operaShowLoading()
        initOfView()
    }


    override fun exInitAfter() {
        super.exInitAfter()
        // The loading view stays until a response or error handler calls operaHide(false).
        operaShowLoading()
        requestOfGetCourseMasterListOfRefresh()
    }

    /* click */
    override fun onItemClick(isLogin: Boolean, type: Int, vararg objects: Any) {
    }

    override fun setOnClickListener(view: View, type: Int, vararg objects: Any) {
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (type == OnClazzClickListener.TYPE_TRIP_TITLE) {
                    // objects[0] is compared with Int literals, so only the Int values 7 or 1 open
                    // a screen; any other value does nothing.
                    val titleType = objects[0]
                    if (titleType == 7) {
                        HotNewClazzListTeacherActivity.start(mActivity)
                    } else if (titleType == 1) {
                        TodayNewClazzListNewActivity.start(mActivity)
                    }
                } else if (type == OnClazzClickListener.TYPE_TRIP_ITEM) {
                    val obj = objects[0]
                    // For item taps, objects[0] must be a ClazzCourseMaster; otherwise the cast
                    // throws ClassCastException.
                    val itemData = obj as ClazzCourseMaster
                    HotNewClazzShowTeacherActivity.start(mActivity, itemData.ID)
                }
            }
        })
    }

    /* http */
    override fun onSuccess(response: ExResponse) {
        // Responses are handled only while checkHttpCallback() returns true; otherwise they are
        // dropped.
        if (checkHttpCallback()) {
            run<Unit> {
                when (response.what) {
                    WHAT_GET_HOT_NEW_CLAZZ_LIST ->{
                        operaHide(false)
                        val refreshView = findViewById<SwipeRefreshListView>(R.id.srlv_refresh)
                        // Ends the refresh animation on both success and failure, so the list can
                        // be pulled again.
                        refreshView?.onRefreshComplete(null)
                        if (!isSuccessNew(response)) {
                            errorContentNew(response)?.let {
                                showToast(it)
                            }
                        } else {
                            // The type check guards the cast; a success with any other body type
                            // leaves the list unchanged.
                            if (response.response is NetClazzCourseMasterResponse) {
                                val netResponse = response.response as NetClazzCourseMasterResponse
                                loadList(netResponse.data)
                            }
                        }


                    }
                    else -> {
                    }
                }
            }
        }

    }



    override fun onError(error: ExError?, status: Int, message: String?) {
      if (checkHttpCallback()) {
            // A null error gives a null what, which falls to the empty branch. Failures show no
            // toast, unlike unsuccessful responses in onSuccess.
            when (error?.what) {
                WHAT_GET_HOT_NEW_CLAZZ_LIST -> {
                    operaHide(false)
                    val refreshView = findViewById<SwipeRefreshListView>(R.id.srlv_refresh)
                    refreshView?.onRefreshComplete(null)
                }
                else -> {
                }
            }
        }

    }

    /* opera */
    private fun initOfView() {
        // Setup runs only if the layout contains the refresh view; every later access looks it up
        // again by id.
        if (findViewById<SwipeRefreshListView>(R.id.srlv_refresh) != null) {
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setVerticalScrollBarEnabled(false)
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setScrollbarFadingEnabled(false)
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setDivider(ExAndroid.resources().getDrawable(android.R.color.transparent))
            // Divider height starts at 0 and is set to 0.5 dp in loadList once rows arrive.
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setDividerHeight(0)
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent))
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                    if (mAdapterRow != null) {
                    }
                }
            }
            mAdapterRow = RowMainClazzListAdapter(mContext,this)
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.adapter = mAdapterRow

            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).setTopRefreshEnabled(true)
            // Pull-down resets to page 1 and replaces the rows; pull-up asks for the current
            // mPageNum without resetting it.
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).setOnRefreshListener { requestOfGetCourseMasterListOfRefresh() }
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).setBottomRefreshEnabled(true)
            findViewById<SwipeRefreshListView>(R.id.srlv_refresh).setOnLoadMoreListener { requestOfGetCourseMasterList() }
        }
    }

    private fun loadList(list: List<ClazzCourseMaster>?) {
        if (list != null && !list.isEmpty()) {
            if (findViewById<SwipeRefreshListView>(R.id.srlv_refresh) != null) {
                findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setDivider(ExAndroid.resources().getDrawable(android.R.color.transparent))
                findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setDividerHeight(ExConvert.getDip2Px(mActivity, 0.5f))
                findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent))

                // Example: the first load asks for page 1 with mIsRefresh true, so the adapter is
                // cleared and filled, and mPageNum becomes 2. A pull-up then asks for page 2 and,
                // with mIsRefresh false, hands its rows to setDataOfHotClazz without clearing.
                if (mIsRefresh) {
                    if (null != mAdapterRow) {
                        mAdapterRow!!.clear()
                    }
                    if (null != mAdapterRow) {
                        mAdapterRow!!.setDataOfHotClazz(list)
                    }
                    if (null != mAdapterRow) {
                        mAdapterRow!!.notifyDataSetChanged()
                    }
                    mIsRefresh = false
                } else {
                    if (null != mAdapterRow) {
                        mAdapterRow!!.setDataOfHotClazz(list)
                    }
                    if (null != mAdapterRow) {
                        mAdapterRow!!.notifyDataSetChanged()
                    }
                }

                if (mIsPage) {
                    mPageNum++
                    mIsPage = false
                }
            }
        } else {
            // A null or empty list during a refresh switches the adapter to its empty state.
            // During a pull-up it changes nothing. In both cases mPageNum does not advance, so the
            // next pull-up requests the same page.
            if (mIsRefresh) {
                if (null != mAdapterRow) {
                    mAdapterRow!!.setEmpty()
                }
                if (null != mAdapterRow) {
                    mAdapterRow!!.notifyDataSetChanged()
                }
            }
        }
    }

    /*request*/
    private fun requestOfGetCourseMasterListOfRefresh() {
        // The flags are set before the request so that loadList sees them when the callback runs.
        mIsRefresh = true
        mPageNum = 1
        requestOfGetCourseMasterList()
    }

    private fun requestOfGetCourseMasterList() {
        mIsPage = true
        // mPageNum is read when the call is made, so a pull-up before the previous response
        // arrives repeats the same page number.
        WCClazzNet.requestOfGetCourseMasterList(1,mPageNum,this)
    }
}

/*
 * Shows a paged list of items fetched from the server, with a play bar that plays them, share
 * buttons, and a header that switches to a compact bar as the list scrolls. A refresh resets the
 * page to 1 and sets mIsRefresh before calling requestOfGetExpNewsList. That method sets mIsPage
 * and asks LibOfData for the current page and sort type. On a successful callback, load fills or
 * appends to the adapter, then advances the page number. PlayCallback is registered on the play
 * bar, and it keeps the adapter's playing or paused row and StartService in step with the player.
 */
package cn.mitalor.app.modules.clazz.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AbsListView

import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzExpNews
import cn.mitalor.app.bean.response.clazz.NetClazzExpNewsListResponse
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.errorContentNew
import cn.mitalor.app.ext.isSuccessNew
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.lib.LibOfData
import cn.mitalor.app.lib.LibOfUMeng
import cn.mitalor.app.modules.clazz.adapter.RowTodayNewClazzListAdapter
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.service.PlayService
import cn.mitalor.app.service.StartService
import cn.mitalor.app.view.WCNavigationBar
import cn.mitalor.app.http.net.WCAnalytics
import cn.mitalor.app.http.net.WCUserNet

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.entry.ExResponse
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_today_new_clazz_list_new.*

class TodayNewClazzListNewActivity : WCBaseActivity(), View.OnClickListener, OnClazzClickListener {
    //适配器
    var mAdapterRow: RowTodayNewClazzListAdapter? = null

    /**
     * 排序类型
     */
    private var mSortType = 1

    /**
     * 是否是刷新
     */
    private var mIsRefresh = false

    /**
     * 是否是分页
     */
    private var mIsPage = false

    //开始页码
    private var mPageNum = 1

    /**
     * 播放回调
     */
    private inner class PlayCallback : PlayService.OnPlayCallback {
        /**
         * Error, start, max-progress and progress events are ignored here.
         */
        override fun onError(message: String) {
        }

        override fun onStart() {
        }

        /**
         * Adapter and view changes must happen on the main thread, so each handler that touches
         * them goes through runOnUiThread.
         */
        override fun onPause() { //暂停
            runOnUiThread {
                stopService(Intent(this@TodayNewClazzListNewActivity, StartService::class.java))
                mAdapterRow?.pause()
                mAdapterRow?.notifyDataSetChanged()
            }
        }

        /**
         * Nothing happens when the item is null; a null mId is passed to the adapter as an empty
         * string.
         */
        override fun onPlay(item: PlayService.PlayItem?) { //播放
            item?.apply {
                runOnUiThread {
                    startService(Intent(this@TodayNewClazzListNewActivity, StartService::class.java))
                    mAdapterRow?.play(mId ?: "")
                    mAdapterRow?.notifyDataSetChanged()
                }
            }
        }

        override fun onMaxProgress(max: Int) {

        }

        override fun onProgress(time: String, percent: Int) {

        }

        /**
         * Stop and completion only stop StartService and leave the adapter's row state unchanged.
         */
        override fun onStop() {
            runOnUiThread {
                stopService(Intent(this@TodayNewClazzListNewActivity, StartService::class.java))
            }
        }

        /**
         * Runs a login-state check when the player is ready, unless the activity is currently
         * paused.
         */
        override fun onPrepared(item: PlayService.PlayItem?) {

            if (!mIsPause) {
                WCUserNet.requestCheckLoginedState(mActivity)
            }
        }

        override fun onCompletion(item: PlayService.PlayItem?) {
            runOnUiThread {
                stopService(Intent(this@TodayNewClazzListNewActivity, StartService::class.java))
            }
        }
    }

    private val mPlayCallback = PlayCallback()

    // The white theme is applied before the base class continues with creation.
    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {
        setTheme(R.style.AppThemeWhite)
        return super.exInterceptOnCreateBefore(savedInstanceState)
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return true
    }

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_today_new_clazz_list_new
    }

    override fun exInitBundle() {
        super.exInitBundle()
        LibOfUMeng.init(mActivity)
    }

    override fun exInitView() {
        super.exInitView()
        operaShowLoading()
        tv_go_back_up.setOnClickListener(this)
        tv_go_back.setOnClickListener(this)
        tv_share_up.setOnClickListener(this)
        tv_share.setOnClickListener(this)
        initOfView()

        //滚动条
        srlv_refresh.listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            var height = 0
            var top = 0
            var mCurrentfirstVisibleItem: Int = 0

            // Sums 0 for each row above the first visible one, so the result is the negative of
            // the first child's top.
            private val scrollY: Int
                get() {
                    var h = 0
                    for (i in 0..mCurrentfirstVisibleItem - 1) {
                        h += 0
                    }
                    return h - top
                }

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                mCurrentfirstVisibleItem = firstVisibleItem
                val firstView = view?.getChildAt(0) ?: return
                height = firstView.height
                top = firstView.top
                // Once any row past the first is the top visible row, the compact bar is shown
                // fully opaque.
                if (firstVisibleItem > 0) {
                    rl_nav_clazz_content.visibility = View.GONE
                    ll_nav_clazz_content_up.visibility = View.VISIBLE
                    ll_nav_clazz_content_up.background.alpha = 255
                } else {
                    val h = ExConvert.getDip2Px(mContext, 180f)
                    // Example: with the first row at the top and a density of 3, h is 540px, and a
                    // first-child top of -600px gives scrollY 600, so the compact bar shows.
                    if (scrollY > h) {
                        rl_nav_clazz_content.visibility = View.GONE
                        ll_nav_clazz_content_up.visibility = View.VISIBLE
                        ll_nav_clazz_content_up.background.alpha = 255
                    } else {
                        rl_nav_clazz_content.visibility = View.VISIBLE
                        ll_nav_clazz_content_up.visibility = View.GONE
                    }
                }
            }
        })
        // Player events from here on reach PlayCallback.
        wv_paly_bar.setOnPlayCallback(mPlayCallback)
    }

    override fun exInitAfter() {
        super.exInitAfter()
        operaShowLoading()
        //加载数据
        requestOfGetExpNewsListOfRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Share results are only passed to LibOfUMeng when an Intent came back.
        data ?: return
        LibOfUMeng.onActivityResult(mContext, requestCode, resultCode, data)
    }

    override fun onClick(v: View?) { //点击事件
        when (v?.id) {
            R.id.tv_go_back, R.id.tv_go_back_up -> onBackPressed()
            // Both share buttons open the same share board; only a successful share is logged as
            // an analytics event.
            R.id.tv_share, R.id.tv_share_up -> LibOfUMeng.showShareBoardOfTodayNewClazzList(mActivity, object : UMShareListener {
                override fun onResult(p0: SHARE_MEDIA?) {
                    WCAnalytics.onNxpNewsShareEvent("expressList")
                }

                override fun onCancel(p0: SHARE_MEDIA?) {
                }

                override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                }

                override fun onStart(p0: SHARE_MEDIA?) {
                }
            })
        }
    }

    // These interface methods do nothing; row actions arrive through the listener set in
    // initOfView instead.
    override fun setOnClickListener(view: View, type: Int, vararg objects: Any) {
    }

    override fun onItemClick(isLogin: Boolean, type: Int, vararg objects: Any) { //选中
    }

    //init初始化
    private fun initOfView() { //初始化ListView
        // Returns early if the list view is missing, which leaves mAdapterRow null.
        srlv_refresh ?: return
        srlv_refresh.listView.isVerticalScrollBarEnabled = false
        srlv_refresh.listView.setScrollbarFadingEnabled(false)
        srlv_refresh.listView.setDivider(ExAndroid.resources().getDrawable(android.R.color.transparent))
        srlv_refresh.listView.dividerHeight = 0
        srlv_refresh.listView.selector = ExAndroid.resources().getDrawable(android.R.color.transparent)
        mAdapterRow = RowTodayNewClazzListAdapter(mContext, this) //点击数据
        mAdapterRow?.setListener(View.OnClickListener { view ->
            when (view.id) {
                // Hands the whole current list to the play bar and starts playback from its first
                // element.
                R.id.tv_play -> { //播放按钮
                    mAdapterRow ?: return@OnClickListener
                    mAdapterRow?.data ?: return@OnClickListener
                    mAdapterRow?.data?.let { data ->
                        val size = data.size
                        wv_paly_bar.addListOfTodayList(mAdapterRow?.data)
                        wv_paly_bar.playShowTodayList(mAdapterRow?.data!![0])
                    }
                }
                // The tag holds the chosen sort type; changing it reloads from page 1.
                R.id.tv_paixu -> { //排序
                    val item = view.getTag(R.id.tv_paixu) as Int
                    mAdapterRow ?: return@OnClickListener
                    mSortType = item
                    requestOfGetExpNewsListOfRefresh()
                }
                // Opens the detail screen for the tapped item, using its ID and title.
                R.id.iv_look -> { //查看
                    val item = view.getTag(R.id.iv_look) as ClazzExpNews
                    mAdapterRow ?: return@OnClickListener
                    TodayNewClazzDetailActivity.start(mActivity, item.ID, item.Title)
                }
                // Tapping a row loads the full list into the play bar, then plays that row's item.
                R.id.ll_new_clazz_item_content -> { //标题item
                    val item = view.getTag(R.id.ll_new_clazz_item_content) as ClazzExpNews
                    mAdapterRow ?: return@OnClickListener
                    wv_paly_bar.addListOfTodayList(mAdapterRow?.data)
                    wv_paly_bar.playShowTodayList(item)
                }
            }
        })
        srlv_refresh.listView.adapter = mAdapterRow //顶部是否可以刷新
        srlv_refresh.setTopRefreshEnabled(true)
        // Pulling down reloads page 1; pulling up requests the page currently held in mPageNum.
        srlv_refresh.setOnRefreshListener { requestOfGetExpNewsListOfRefresh() } //底部是否可以刷新
        srlv_refresh.setBottomRefreshEnabled(true)
        srlv_refresh.setOnLoadMoreListener { requestOfGetExpNewsList() }
    }

    /**
     * 加载数据
     */
    private fun load(data: NetClazzExpNewsListResponse) { //加载网络数据的情况
        // A null list returns before the flags are reset, so mIsRefresh and mIsPage stay set and
        // the page number does not advance.
        when {
            data.list == null -> { //无数据
                if (mIsRefresh) {
                    mAdapterRow?.setEmpty(data.ExpNewsBanner)
                    mAdapterRow?.notifyDataSetChanged()
                }
                return
            }
            // On a refresh the old rows are cleared before the new data is set; otherwise the new
            // page is added on top of what is already there.
            mIsRefresh -> { // 刷新
                mAdapterRow?.clear()
                mAdapterRow?.setData(data, mIsRefresh, mSortType)
                mAdapterRow?.notifyDataSetChanged()
                mIsRefresh = false
            }
            else -> {
                mAdapterRow?.setData(data, mIsRefresh, mSortType)
                mAdapterRow?.notifyDataSetChanged()
            }
        }
        when {
            // After the data changes, the adapter is told which item the player service is
            // currently playing, or put into its paused state.
            wv_paly_bar.servicePlay?.fmlPlayer?.isPlaying == true && wv_paly_bar.servicePlay?.mCurItem?.mId != null -> {
                mAdapterRow?.play(wv_paly_bar.servicePlay?.mCurItem?.mId ?: "")
                mAdapterRow?.notifyDataSetChanged()
            } else -> {
                mAdapterRow?.pause()
                mAdapterRow?.notifyDataSetChanged()
            }
        }
        // Example: a refresh asks for page 1, and the successful load sets mPageNum to 2, so the
        // next load-more asks for page 2 and then sets it to 3.
        if (mIsPage) {
            mPageNum += 1
            mIsPage = false
        }

    }

    /**
     * 下拉刷新
     */
    private fun requestOfGetExpNewsListOfRefresh() {
        // Both flags must be set before the request, because load reads them when the response
        // arrives.
        mIsRefresh = true
        mPageNum = 1
        requestOfGetExpNewsList()
    }

    /**
     * 上拉加载数据
     */
    private fun requestOfGetExpNewsList() { //请求网络
        mIsPage = true
        LibOfData.requestOfGetExpNewsList(mPageNum, mSortType, object : LibOfData.ExpNewsListCallback {
            override fun onResult(response: ExResponse?, listResponse: NetClazzExpNewsListResponse?) {
                // The loading view and the refresh indicator are hidden before the null checks, so
                // they close even when no response comes back.
                operaHide(false)
                srlv_refresh?.onRefreshComplete(null)
                response ?: return
                listResponse ?: return
                srlv_refresh?.onRefreshComplete(null)
                // Only a response that isSuccessNew accepts reaches load; any other response shows
                // its error text as a toast.
                if (isSuccessNew(response)) load(listResponse) else errorContentNew(response)?.showToast()
            }
        })
    }

    override fun onDestroy() {
        // The callback is detached before destruction, so later player events no longer reach this
        // activity.
        wv_paly_bar.setOnPlayCallback(null)
        super.onDestroy()
    }

    companion object {
        val TAG: String = TodayNewClazzListNewActivity::class.java.name

        /**
         * Starts this screen with an empty Bundle, since it needs no arguments.
         */
        fun start(activity: Activity) {
            ExActivity.start(activity, TodayNewClazzListNewActivity::class.java, Bundle())
        }
    }
}

/*
 * Runs the course home screen: a pull-to-refresh list filled by one home request, a search header
 * that switches between two variants as the list scrolls, and a play bar for preview audio. After
 * setup, exInitAfter sends a VIP-status request and a home request; both answer through onSuccess
 * or onError, which tell them apart by request code. The VIP answer is kept in isVIP and in a
 * preference, and goLiveShare reads the preference to choose between two live-share screens. The
 * adapter reports row taps through setOnClickListener, which routes each row type to a screen or
 * to the play bar, while play callbacks mark the playing item in the adapter and start or stop
 * StartService.
 */
package cn.mitalor.app.modules.clazz.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.util.Log
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzAdver
import cn.mitalor.app.bean.ClazzBanner
import cn.mitalor.app.bean.ClazzCfg
import cn.mitalor.app.bean.ClazzCourseMaster
import cn.mitalor.app.bean.ClazzCourseMasterVideo
import cn.mitalor.app.bean.ClazzExpNews
import cn.mitalor.app.bean.ClazzSharingSummary
import cn.mitalor.app.bean.response.clazz.NetClazzExpNewsListResponse
import cn.mitalor.app.bean.response.clazz.NetClazzHomeResponse
import cn.mitalor.app.bean.response.clazz.NetClazzLiveShareIsVipResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseFragment
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.checkUserLogin
import cn.mitalor.app.ext.errorContentNew
import cn.mitalor.app.ext.isSuccessNew
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.net.WCClazzNet
import cn.mitalor.app.http.net.WCUserNet
import cn.mitalor.app.lib.LibOfData
import cn.mitalor.app.lib.view.refresh.SwipeRefreshListView
import cn.mitalor.app.modules.clazz.activity.AudioListActivity
import cn.mitalor.app.modules.clazz.activity.BuyedNewClazzLookActivity
import cn.mitalor.app.modules.clazz.activity.HotNewClazzShowTeacherActivity
import cn.mitalor.app.modules.clazz.activity.LiveShareActivity
import cn.mitalor.app.modules.clazz.activity.LiveShareDetailsActivity
import cn.mitalor.app.modules.clazz.activity.LiveShareListActivity
import cn.mitalor.app.modules.clazz.activity.SearchClazzActivity
import cn.mitalor.app.modules.clazz.activity.TodayNewClazzListNewActivity
import cn.mitalor.app.modules.clazz.activity.VideoListActivity
import cn.mitalor.app.modules.clazz.adapter.RowMainClazzListAdapter
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.modules.common.activity.MainActivity
import cn.mitalor.app.modules.common.activity.WebViewActivity
import cn.mitalor.app.service.PlayService
import cn.mitalor.app.service.StartService
import cn.mitalor.app.view.WCPlayBar

import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.core.utils.ExPreference
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

/**
 * 课程模块 - 首页
 */

class FragmentMainClazz : WCBaseFragment(), View.OnClickListener, ExHttp.RequestCallback, OnClazzClickListener {

    /**
     * Set in exInitBundle by casting mActivity, so the cast throws if the fragment is hosted by
     * any other activity type; the play callbacks use it to start and stop StartService.
     */
    private lateinit var mMActivity: MainActivity
    /**
     * Raw data of the VIP answer, null until it arrives; goLiveShare passes isVIP.toString(), so a
     * tap before the answer sends the text "null".
     */
    private var isVIP: String? = null

    private var mAdapterRow: RowMainClazzListAdapter? = null//首页列表adapter

    /**
     * Reset to 1 by every home request and advanced by loadOfHomeList only while mIsPage is true.
     */
    private var mPageNum = 1
    /**
     * Set by requestOfGetHomeList and cleared by loadOfHomeList once the list has been replaced,
     * so the next answer decides between replacing and adding.
     */
    private var mIsRefresh = false//布尔值 是否为刷新
    private var mIsPage = false//布尔值 是否是下一页
    /**
     * Last non-null home data; the today-new row uses its expNews list to fill the play bar queue.
     */
    private var mNetClazzHomeResponse: NetClazzHomeResponse? = null



    override fun exInitLayout(): Int {
        return R.layout.fragment_clazz
    }

    override fun exInitBundle() {
        super.exInitBundle()
        mMActivity = mActivity as MainActivity

    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)

        // 软搜索
        requireView().findViewById<ImageView>(R.id.tv_go_search_up).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_search_go).setOnClickListener(this)

        //点击购买
        requireView().findViewById<TextView>(R.id.tv_buyed_up).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_buyed).setOnClickListener(this)


        // The adapter is created and attached here, before the scroll listener below is installed.
        initOfView()

        // The lower header starts with a fully transparent background; the scroll listener later
        // swaps it with the upper header.
        requireView().findViewById<LinearLayout>(R.id.ll_search_content).background.alpha = 0
        requireView().findViewById<LinearLayout>(R.id.ll_search_go).setBackgroundResource(R.drawable.shape_bg_search_input)


        //listview 监听滚动
        requireView().findViewById<SwipeRefreshListView>(R.id.calzz_srlv_refresh).getListView().setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
            }

            private var height: Int = 0
            private var mCurrentfirstVisibleItem: Int = 0
            // Pixel offset of the first visible row's top edge, which goes negative as that row
            // scrolls up out of the list.
            private var top: Int = 0

            // Once any row is hidden above the list, the upper header is always shown at full
            // opacity; while row 0 is still the first visible row, the scrolled distance is
            // compared with 180dp instead.
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                mCurrentfirstVisibleItem = firstVisibleItem//获取第一个可见的item的位置
                var firstView: View? = view?.getChildAt(0)
                if (firstView != null) {
                    height = firstView.height//获取第一个item的高度

                    top = firstView.top
                    if (firstVisibleItem > 0){
                        //可见的item的上面有不可见的item
                        requireView().findViewById<LinearLayout>(R.id.ll_search_content).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.ll_search_content_up).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.ll_search_content_up).background.alpha = 255
                    }else{
                        // Threshold in pixels, for example 540 on a screen where one dp is three
                        // pixels; a first row whose top is at -600 then gives 600 > 540 and shows
                        // the upper header.
                        val h = ExConvert.getDip2Px(mContext, 180f)

                        if (getScrollY() > h) {//此时显示上方搜索框,隐藏它下面的
                            requireView().findViewById<LinearLayout>(R.id.ll_search_content).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_search_content_up).visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.ll_search_content_up).background.alpha = 255
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.ll_search_content).visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.ll_search_content_up).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_search_content).background.alpha = 0
                        }
                    }

                }

            }

            /**
             * 获取滚动的高度
             */
            private fun getScrollY(): Int {
                // Only called while mCurrentfirstVisibleItem is 0, so the range 0..-1 is empty,
                // the loop never runs and the result is -top, the distance the first row has moved
                // above the list top.
                var height = 0
                for (i in 0..mCurrentfirstVisibleItem - 1) {
                    height += 0
                }
                return height - top
            }
        })


        //图片试听控制
        requireView().findViewById<WCPlayBar>(R.id.calzz_wv_paly_bar).setOnPlayCallback(mPlayCallback)
    }

    /**
     * Shows the loading view and sends both requests at once; each answer, success or error, calls
     * operaHide(false) for its own request.
     */
    override fun exInitAfter() {
        super.exInitAfter()
        operaShowLoading()
        // 获取VIP信息
        requestOfGetIsVip()
        // 获取首页信息
        requestOfGetHomeList()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_search_go, R.id.tv_go_search_up -> {
                SearchClazzActivity.start(mActivity)
            }

            // The bought-courses screen opens only when checkUserLogin returns true; the search
            // entries open with no login check.
            R.id.tv_buyed, R.id.tv_buyed_up -> if (checkUserLogin(this@FragmentMainClazz, true)) {
                BuyedNewClazzLookActivity.start(mActivity)
            }
        }

    }

    override fun onItemClick(isLogin: Boolean, type: Int, vararg objects: Any) {
    }

    /**
     * The adapter passes each row view with its row type and data, and the listener set here reads
     * objects[0] when the view is tapped; each cast below throws if the adapter supplies a
     * different class for that type.
     */
    override fun setOnClickListener(view: View, type: Int, vararg objects: Any) {
        view.setOnClickListener {

            if (type == OnClazzClickListener.TYPE_TRIP_TITLE) {//头部按钮监听点击
                val item = objects[0]
                // objects[0] is compared with Int values, so only those four codes do anything;
                // any other value, such as 2, makes the tap do nothing.
                if (item == 1) {
                    // 今日上新
                    TodayNewClazzListNewActivity.start(mActivity)
                } else if (item == 6) {
                    //分享汇
                    goLiveShare()
                } else if (item == 7) {
                    //语音
                    AudioListActivity.start(mActivity)
                } else if (item == 8) {
                    //视频
                    VideoListActivity.start(mActivity)
                }
            } else if (type == OnClazzClickListener.TYPE_TRIP_ITEM) { // 推荐名师点击
                val item = objects[0] as ClazzCourseMaster
                Log.e("ID_____", "" + item.ID)
                HotNewClazzShowTeacherActivity.start(mActivity, item.ID)

            } else if (type == OnClazzClickListener.TYPE_TRIP_ITEM_VIDEO) { // 视频课表
                val item = objects[0] as ClazzCourseMasterVideo
                Log.e("ID_____", "" + item.ID)
                HotNewClazzShowTeacherActivity.start(mActivity, item.ID)

            } else if (type == OnClazzClickListener.TYPE_TRIP_FREE_ZONE_BFALL) { // 自由区-点击全部播放
                showPlayAllFreeView()
            } else if (type == OnClazzClickListener.TYPE_TRIP_ITEM_HOT) { // 今日上新
                val item = objects[0] as ClazzExpNews
                // Taps before the first home answer do nothing; afterwards the whole expNews list
                // is queued first, so the tapped item plays within that list.
                if (mNetClazzHomeResponse != null) {
                    requireView().findViewById<WCPlayBar>(R.id.calzz_wv_paly_bar).addListOfTodayList(mNetClazzHomeResponse!!.expNews)
                    requireView().findViewById<WCPlayBar>(R.id.calzz_wv_paly_bar).playShowTodayList(item)
                }
            } else if (type == OnClazzClickListener.TYPE_TRIP_BANNER) { // Banner
                val item = objects[0] as ClazzBanner
                // A CourseMasterID of zero or less leaves the banner tap with no effect; otherwise
                // it is passed on as the text of its Int value.
                if (item.CourseMasterID.toInt() > 0) {
                    HotNewClazzShowTeacherActivity.start(mActivity, item.CourseMasterID.toInt().toString())
                }
            } else if (type == OnClazzClickListener.TYPE_TRIP_CFG) { // 分享汇头部
                val item = objects[0] as ClazzCfg
                Log.e("分享汇item_CFG", "" + item.Id)
                // The share-hub header opens the live-share screens only when it has an index
                // image.
                if (item.SharingSummaryIndexImage != null) {
                    goLiveShare()
                }
            } else if (type == OnClazzClickListener.TYPE_TRIP_CFG_ITEM) { // 分享汇课程>>跳转到录播详情
                val item = objects[0] as ClazzSharingSummary
                val courseId = item.id.toString()
                Log.e("分享汇课程ID________", "" + courseId)
                LiveShareDetailsActivity.start(mActivity, courseId)
            } else if (type == OnClazzClickListener.TYPE_TRIP_ADVER) { // 广告位
                val item = objects[0] as ClazzAdver
                // An advert without a Url ignores the tap.
                if (item.Url != null) {
                    WebViewActivity.start(mActivity, 0, item.Url, "")
                }
            } else if (type == OnClazzClickListener.TYPE_TRIP_CLICK_AUDIO) {
                //语音
                AudioListActivity.start(mActivity)
            } else if (type == OnClazzClickListener.TYPE_TRIP_CLICK_VIDEO) {
                //视频
                VideoListActivity.start(mActivity)
            } else if (type == OnClazzClickListener.TYPE_TRIP_CLICK_SHARE) {//分享汇
                goLiveShare()
            }
        }
    }

    /**
     * 前往直播分享汇
     */
    private fun goLiveShare() {
        // Reads the stored flag rather than isVIP; requestOfGetIsVip writes false before asking,
        // so until a "true" answer arrives the non-VIP screen LiveShareActivity is opened.
        val vip = ExPreference.getBoolean("login_user_is_vip")
        if (vip) {
            LiveShareListActivity.start(mActivity, isVIP.toString())
        } else {
            LiveShareActivity.start(mActivity, isVIP.toString())
        }
    }

    /**
     * 试看全部播放
     */
    private fun showPlayAllFreeView() {
        // On a non-null, non-empty answer the list is queued on the play bar, its first item
        // starts and looping is turned on; a null or empty answer leaves the play bar unchanged.
        LibOfData.requestOfGetExpNewsListAll(2, object : LibOfData.ExpNewsListCallback {
            override fun onResult(response: ExResponse?, listResponse: NetClazzExpNewsListResponse?) {
                if (listResponse != null && listResponse.list.isNotEmpty()) {
                    requireView().findViewById<WCPlayBar>(R.id.calzz_wv_paly_bar).addListOfTodayList(listResponse.list)
                    requireView().findViewById<WCPlayBar>(R.id.calzz_wv_paly_bar).playShowTodayList(listResponse.list[0])
                    requireView().findViewById<WCPlayBar>(R.id.calzz_wv_paly_bar).loopList(true)

                }
            }
        })
    }

    override fun onSuccess(response: ExResponse) {
        if (!checkHttpCallback(this)) {
           return
        }

        // Answers are told apart only by the request code passed when sending, which is why the
        // two constants in the companion object must differ.
        when (response.what) {
            WHAT_GET_HOME_LIST -> {
                // 停止刷新和加载更多
                operaHide(false)
                val view = requireView().findViewById<SwipeRefreshListView>(R.id.calzz_srlv_refresh)
                view?.onRefreshComplete(null)
                // 解析数据并填充
                if (!isSuccessNew(this, response)) {
                    val msg = errorContentNew(this, response)
                    if (msg != null) {
                        showToast(msg)
                    }
                    return
                }

                if (response.response is NetClazzHomeResponse) {
                    val netResponse = response.response as NetClazzHomeResponse
                    // 获取图片和课程ID
                    if (netResponse.data != null) {
                    val sharingSummaryMiddleImage = (netResponse.data as NetClazzHomeResponse).cfg.SharingSummaryMiddleImage
                    val liveShareCfgId = (netResponse.data as NetClazzHomeResponse).cfg.Id.toString()
                    val liveShareCfgVipPrice = (netResponse.data as NetClazzHomeResponse).cfg.VIPPrice.toDouble().toString()
                    ExPreference.putString("MiddleImage", sharingSummaryMiddleImage)
                    ExPreference.putString("liveShareCfgId", liveShareCfgId)
                    ExPreference.putString("liveShareCfgVipPrice", liveShareCfgVipPrice)
                    }
                    // Called even when data is null, so that a refresh with no data shows the
                    // adapter's empty state.
                    loadOfHomeList(netResponse.data)

                }
            }

            //是否为VIP请求
            ACTION_CLAZZ_LIVE_SHARE_IS_VIP -> {
                //关闭 请求VIP接口
                operaHide(false)

                if (response.response is NetClazzLiveShareIsVipResponse) {
                    val netResponse = response.response as NetClazzLiveShareIsVipResponse
                    isVIP = netResponse.data
                    isVIP.toString()
                    // Only the exact lowercase text "true" stores true; null, "TRUE" or any other
                    // value store false.
                    val boolean = "true".equals(isVIP)
                    ExPreference.putBoolean("login_user_is_vip", boolean)
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) {
            return
        }

        // A null error matches no branch, so in that case the loading view is not hidden; the home
        // branch stops the pull indicator but shows no message.
        when (error?.what) {
            WHAT_GET_HOME_LIST -> {
                operaHide(false)
                val view = requireView().findViewById<SwipeRefreshListView>(R.id.calzz_srlv_refresh)
                view?.onRefreshComplete(null)

            }
            // 请求VIP 失败
            ACTION_CLAZZ_LIVE_SHARE_IS_VIP -> {
                operaHide(false)
            }
        }
    }

    private fun initOfView() {
        // The list is shown without scroll bar, dividers or selector highlight.
        requireView().findViewById<SwipeRefreshListView>(R.id.calzz_srlv_refresh).getListView().isVerticalScrollBarEnabled = false
        requireView().findViewById<SwipeRefreshListView>(R.id.calzz_srlv_refresh).getListView().isScrollbarFadingEnabled = false
        requireView().findViewById<SwipeRefreshListView>(R.id.calzz_srlv_refresh).getListView().setDivider(ExAndroid.resources().getDrawable(android.R.color.transparent))
        requireView().findViewById<SwipeRefreshListView>(R.id.calzz_srlv_refresh).getListView().dividerHeight = 0
        requireView().findViewById<SwipeRefreshListView>(R.id.calzz_srlv_refresh).getListView().selector = ExAndroid.resources().getDrawable(android.R.color.transparent)

        // 适配器
        mAdapterRow = RowMainClazzListAdapter(mContext,this)
        requireView().findViewById<SwipeRefreshListView>(R.id.calzz_srlv_refresh).getListView().adapter = mAdapterRow

        requireView().findViewById<SwipeRefreshListView>(R.id.calzz_srlv_refresh).setTopRefreshEnabled(true)
        // Pulling down resends the home request, which sets mIsRefresh so the answer replaces the
        // current rows.
        requireView().findViewById<SwipeRefreshListView>(R.id.calzz_srlv_refresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                requestOfGetHomeList()
            }
        })

        requireView().findViewById<SwipeRefreshListView>(R.id.calzz_srlv_refresh).setBottomRefreshEnabled(true)
        requireView().findViewById<SwipeRefreshListView>(R.id.calzz_srlv_refresh).setOnLoadMoreListener(object : SwipeRefreshListView.OnLoadMoreListener {
            override fun onLoadMore() {
                // 首页不加载更多
            }
        })

    }

    /**
     * With mIsRefresh true the adapter is cleared before the new data is set; otherwise the data
     * is set without clearing. A null homeInfo only changes the list when a refresh is pending,
     * and then shows the empty state.
     */
    private fun loadOfHomeList(homeInfo: NetClazzHomeResponse?) {
        if (homeInfo == null) {
            if (mIsRefresh) {
                mAdapterRow?.setEmpty()
                mAdapterRow?.notifyDataSetChanged()
            }
            return
        }
        mNetClazzHomeResponse = homeInfo

        // The refresh flag is cleared only here, after a non-null answer; a null answer leaves it
        // set for the next answer.
        if (mIsRefresh) {
            mAdapterRow?.clear()
            mAdapterRow?.setDataOfHome(homeInfo)
            mAdapterRow?.notifyDataSetChanged()

            mIsRefresh = false
        } else {
            mAdapterRow?.setDataOfHome(homeInfo)
            mAdapterRow?.notifyDataSetChanged()
        }

        if (mIsPage) {
            mPageNum++
            mIsPage = false
        }
    }

    /**
     * 获取首页信息
     */
    private fun requestOfGetHomeList() {
        // Every home request, including a pull-to-refresh, starts again from page 1 and marks the
        // answer as a refresh.
        mIsRefresh = true
        mPageNum = 1
        WCClazzNet.requestOfGetHome(WHAT_GET_HOME_LIST, this)
    }


    /**
     * 请求是否为VIP接口
     */
    private fun requestOfGetIsVip() {
        // Reset to false before asking, so goLiveShare treats the user as non-VIP until a "true"
        // answer arrives and also when the request fails.
        ExPreference.putBoolean("login_user_is_vip", false)
        // Falls back to an empty uid when the application has no admin user.
        val uid = WCApplication.getInstance()?.adminUser?.uid ?: ""
        WCClazzNet.requestOfGetIsVip(ACTION_CLAZZ_LIVE_SHARE_IS_VIP, uid, this)
    }

    companion object {
        private const val WHAT_GET_HOME_LIST = 0x01

        //是否为VIP
        private const val ACTION_CLAZZ_LIVE_SHARE_IS_VIP = 0x02
        val TAG = FragmentMainClazz::class.java.name

        /**
         * Creates the fragment with an empty arguments bundle.
         */
        fun newInstance(): FragmentMainClazz {
            val fragment = FragmentMainClazz()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }


    //图片停止试听
    private val mPlayCallback = object : PlayService.OnPlayCallback {
        override fun onStart() {

        }

        override fun onPrepared(item: PlayService.PlayItem?) {
            // The login-state check runs only while the fragment is not paused, using the base
            // class flag mIsPause.
            if (!mIsPause) {
                //登录状态检测
                WCUserNet.requestCheckLoginedState(mActivity)
            }
        }

        // A null item is ignored; otherwise StartService is started and the adapter marks the row
        // whose id matches the item's mId as playing.
        override fun onPlay(item: PlayService.PlayItem?) {
            if (item != null) {
                mMActivity.startService(Intent(mContext, StartService::class.java))
                mAdapterRow?.play(item.mId.toString())
                mAdapterRow?.notifyDataSetChanged()
            }
        }

        // Stops StartService and clears the playing mark from the adapter.
        override fun onPause() {
            mMActivity.stopService(Intent(mContext, StartService::class.java))
            mAdapterRow?.pause()
            mAdapterRow?.notifyDataSetChanged()
        }

        override fun onStop() {
        }

        override fun onMaxProgress(max: Int) {

        }

        override fun onProgress(time: String, percent: Int) {

        }

        override fun onError(message: String) {
        }

        override fun onCompletion(item: PlayService.PlayItem?) {
        }
    }

    override fun onDestroyView() {
        // The play bar's callback is detached while the view still exists, so the bar stops
        // holding this fragment; exInitViewed attaches it again to a new view.
        view?.findViewById<WCPlayBar>(R.id.calzz_wv_paly_bar)?.setOnPlayCallback(null)
        super.onDestroyView()
    }

}

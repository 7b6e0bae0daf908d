/*
 * Shows one course's detail page for the course id passed in the launch intent: it requests that
 * course's master detail and fills a video or audio header, a two-page pager of course info and
 * catalog, and a bottom buy/try bar from the reply. Control runs exInitBundle (reads the id), then
 * exInitView (builds both page views and wires the pager, scroll, click and play-bar listeners),
 * then exInitAfter (sends the request), then onSuccess and loadOfContent, which hands the data to
 * CourseInfoView and CourseListView. An ACTION_REFRESH broadcast sends the same request again. The
 * share buttons act only after loadOfContent has set mShareOfcontent, and the play-bar callback
 * set here is cleared in onDestroy.
 */
package cn.mitalor.app.modules.clazz.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzDetail
import cn.mitalor.app.bean.ClazzMaster
import cn.mitalor.app.bean.response.clazz.NetClazzCourseMasterDetailResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.errorContentNew
import cn.mitalor.app.ext.isSuccessNew
import cn.mitalor.app.ext.loadImage
import cn.mitalor.app.ext.loadImage2
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.net.WCAnalytics
import cn.mitalor.app.http.net.WCClazzNet
import cn.mitalor.app.http.net.WCUserNet
import cn.mitalor.app.lib.LibOfUMeng
import cn.mitalor.app.modules.clazz.views.CourseInfoView
import cn.mitalor.app.modules.clazz.views.CourseListView
import cn.mitalor.app.modules.clazz.views.WrapContentViewPager
import cn.mitalor.app.modules.common.activity.PayClazzActivity
import cn.mitalor.app.service.PlayService
import cn.mitalor.app.service.StartService
import cn.mitalor.app.view.ObservableScrollView
import cn.mitalor.app.view.WCPlayBar

import com.torsano.lib.core.ible.IExReceive
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.core.utils.ExPreference
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Receives the detail request's replies through ExHttp.RequestCallback, the refresh broadcast
 * through IExReceive, and every header and tab click through View.OnClickListener, so each of
 * those entry points branches on a what code, an action or a view id.
 */
class HotNewClazzShowTeacherActivity : WCBaseActivity(), IExReceive, ExHttp.RequestCallback, View.OnClickListener {

    /**
     * Page 0 of the pager. It is created in exInitView and stays null until then, so later uses
     * check for null first.
     */
    private var mCourseInfo: CourseInfoView? = null
    /**
     * PlayType from the last reply. 1 selects the video header and any other value selects the
     * audio header.
     */
    private var playtype: Int = 0
    /**
     * Page 1 of the pager. It also gets the course id, the play bar and the video player, so the
     * catalog can work with both.
     */
    private var mCourseList: CourseListView? = null

    // 课程ID
    private var mId: String? = null

    /*** Activity生命周期  */

    override fun exInitLayout(): Int {
        // Layout that every findViewById call in this class looks up, by id, for the header, tabs,
        // pager, play bar and bottom bar.
        return R.layout.activity_hot_new_clazz_show_teacher
    }

    override fun exInitBundle() {
        super.exInitBundle()
        LibOfUMeng.init(getMActivity())
        exInitIEx(this)
        mId = intent.getStringExtra(EXTRA_ID)
        // The share id is taken from the launch id right away. The other share fields wait for the
        // reply.
        mShareOfId = mId

        // Kotlin's toString on a null String? gives the text "null", so a launch without the extra
        // stores that text under "mId".
        ExPreference.putString("mId",mId.toString())
    }

    override fun exInitView() {
        super.exInitView()
        // 显示加载
        operaShowLoading()
        // 课程信息View
        mCourseInfo = CourseInfoView(this)
        // 课程列表View
        mCourseList = CourseListView(this)
                .setClassId(mId)
                .setWCPlayBar(findViewById<WCPlayBar>(R.id.wv_paly_bar))
                .setJzvd(findViewById<JzvdStd>(R.id.videoplayer))


        // Both views were assigned just above, so the !! here cannot fail. The adapter gets them
        // in page order: info first, then catalog.
        val adapter = MyPagerAdapter(mCourseInfo!!, mCourseList!!)
        findViewById<WrapContentViewPager>(R.id.viewPager_show_teacher).adapter = adapter
        // Registers each page view with the same index the adapter uses (info 0, catalog 1), which
        // resetHeight in onViewPagerSelected relies on.
        findViewById<WrapContentViewPager>(R.id.viewPager_show_teacher).setObjectForPosition(mCourseInfo,0)
        findViewById<WrapContentViewPager>(R.id.viewPager_show_teacher).setObjectForPosition(mCourseList,1)
        findViewById<WrapContentViewPager>(R.id.viewPager_show_teacher).addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                onViewPageScrolled(position,positionOffset,positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                onViewPagerSelected(position)
            }

        })
        // ViewPager does not report its first page through onPageSelected, so the tab styling for
        // page 0 is applied here by hand.
        onViewPagerSelected(0)
        findViewById<ImageView>(R.id.tv_go_back_up).setOnClickListener(this)
        findViewById<ImageView>(R.id.tv_go_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.tv_share_up).setOnClickListener(this)
        findViewById<ImageView>(R.id.tv_share).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.indicator_class_info_layout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.indicator_class_catalog_layout).setOnClickListener(this)
        findViewById<ObservableScrollView>(R.id.slv_scrollview).setScrollViewListener(object : ObservableScrollView.ScrollViewListener{
            override fun onScrollChanged(scrollView: ObservableScrollView?, x: Int, y: Int, oldx: Int, oldy: Int) {
                // 180dp converted to pixels on every scroll event. At a density of 3 this is
                // 540px, so any scroll position past 540 swaps in the compact top bar.
                val distance = ExConvert.getDip2Px(mContext,180f)

                if (y > distance) {

                    findViewById<RelativeLayout>(R.id.rl_nav_clazz_content).visibility = View.GONE

                    findViewById<LinearLayout>(R.id.ll_nav_clazz_content_up).visibility = View.VISIBLE
                    // Forces the compact bar's background to full opacity whenever it is shown.
                    findViewById<LinearLayout>(R.id.ll_nav_clazz_content_up).background.alpha = 255

                } else {
                    // At or above the threshold the full header bar returns and the compact bar is
                    // hidden. Exactly one of the two is visible at any time.
                    findViewById<RelativeLayout>(R.id.rl_nav_clazz_content).visibility= View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_nav_clazz_content_up).visibility = View.GONE
                }
            }


        })
        // Play-bar events go to mPlayCallback. onDestroy passes null here again, so the callback
        // does not outlive the activity.
        findViewById<WCPlayBar>(R.id.wv_paly_bar).setOnPlayCallback(mPlayCallback)

        // Runs after the listeners are set up. Any failure inside is caught there, so view setup
        // still finishes.
        initScreenSize()

    }

    /**
     * Receives every pager scroll offset from the listener above and currently does nothing with
     * them.
     */
    private fun onViewPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    private fun onViewPagerSelected(position: Int) {
        // Sizes the pager to the selected page's view, using the registration made in exInitView.
        findViewById<WrapContentViewPager>(R.id.viewPager_show_teacher).resetHeight(position)
        val orange = Color.parseColor("#F87F5B")
        val blackgray = Color.parseColor("#202020")

        // Position 0 highlights the info tab. Any other position highlights the catalog tab. The
        // catalog's shikan label is visible only while the info tab is selected.
        if (position == 0){
            findViewById<TextView>(R.id.indicator_class_info_title).setTextColor(orange)
            findViewById<View>(R.id.indicator_class_info_line).visibility = View.VISIBLE

            findViewById<TextView>(R.id.indicator_class_catalog_title).setTextColor(blackgray)
            findViewById<TextView>(R.id.indicator_class_catalog_shikan).visibility=View.VISIBLE
            findViewById<View>(R.id.indicator_class_catalog_line).visibility= View.GONE

        }else{
            findViewById<TextView>(R.id.indicator_class_info_title).setTextColor(blackgray)
            findViewById<View>(R.id.indicator_class_info_line).visibility = View.GONE

            findViewById<TextView>(R.id.indicator_class_catalog_title).setTextColor(orange)
            findViewById<TextView>(R.id.indicator_class_catalog_shikan).visibility=View.GONE
            findViewById<View>(R.id.indicator_class_catalog_line).visibility= View.VISIBLE

        }

    }
    /**
     * Sets the player container's width and height to the size of the default display.
     */
    private fun initScreenSize() {
        try {
            val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            var display: Display? = null
            display = wm.defaultDisplay

            val outRect = Rect()
            // Fills outRect with the display size in pixels. Its width and height are then copied
            // into the layout params.
            display!!.getRectSize(outRect)
            Log.i("slack", "Real Size: " + outRect.width() + ", " + outRect.height())

            var mViewParams = findViewById<FrameLayout>(R.id.show_teacher_player_layout).layoutParams
            // When the container has no layout params yet, new params of the display size are
            // created. They are still assigned back below.
            if (mViewParams == null) {
                mViewParams = ViewGroup.LayoutParams(outRect.width(), outRect.height())

            }
            mViewParams!!.width = outRect.width()
            mViewParams.height = outRect.height()
            findViewById<FrameLayout>(R.id.show_teacher_player_layout).layoutParams = mViewParams
        } catch (e: Exception) {
            // Any failure is only printed, and the container keeps its layout size from the layout
            // file.
            e.printStackTrace()
        }
    }
    /**
     * The request is sent only after exInitView, so the views that loadOfContent fills already
     * exist when the reply arrives.
     */
    override fun exInitAfter() {
        super.exInitAfter()

        requestOfGetCourseMasterDetail()
    }

    override fun onInitReceive(): Array<String> {
        // The only broadcast action handled. onReceive tests for it again before sending the
        // request.
        return arrayOf(ACTION_REFRESH)
    }

    override fun onReceive(intent: Intent) {
        if (intent.action == ACTION_REFRESH) {
            requestOfGetCourseMasterDetail()
        }
    }

    /**
     * 发起请求 获取单个课程Course详情
     */
    private fun requestOfGetCourseMasterDetail() {
        // A missing course id or a missing logged-in uid is sent as an empty string.
        // WHAT_GET_HOT_NEW_CLAZZ_DETAIL tags the reply so that onSuccess and onError can match it.
        WCClazzNet.requestOfGetCourseMasterDetail(WHAT_GET_HOT_NEW_CLAZZ_DETAIL, mId
                        ?: "", WCApplication.instance?.adminUser?.uid
                        ?: "", this)
    }


    /**
     * 加载课程信息
     * @param clazz_master 课程信息
     */
    private fun initViewOfClazzInfo(clazz_master: ClazzMaster) {
        // 课程信息
        if (mCourseInfo != null) {
            // Hands the whole master record to the info page.
            mCourseInfo!!.loadContent(clazz_master)
        }
    }

    /**
     * 加载课程列表 大纲说明 目录
     *
     * @param clazz_list 课程列表 大纲说明 目录列表
     * @param allFree 是否全部免费
     */
    private fun initViewOfClazzList(clazz_list: List<ClazzDetail>, allFree: Boolean) {
        if (mCourseList != null) {
            // allFree comes from loadOfContent and is true only when the course price is 0.
            mCourseList!!.initViewOfClazzList(clazz_list, allFree)
        }
    }

    /*** 设置事件监听  */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            // Share results come back through onActivityResult. They are passed on only when an
            // intent came with the result.
            LibOfUMeng.onActivityResult(getMContext(), requestCode, resultCode, data)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The back buttons on both header bars use onBackPressed, so a Jzvd player can handle
            // the press first.
            R.id.tv_go_back,R.id.tv_go_back_up -> onBackPressed()
            // Share needs mShareOfcontent, which only a loaded reply sets. Any other missing share
            // field is sent as an empty string.
            R.id.tv_share ,R.id.tv_share_up-> if (mShareOfcontent != null) {
                LibOfUMeng.showShareBoardOfHotNewClazz(getMActivity(), mShareOfId
                        ?: "", mShareOfthumbImageUrl ?: "", mShareOftitle
                        ?: "", mShareOfcontent ?: "", object : UMShareListener {
                    override fun onStart(p0: SHARE_MEDIA?) {

                    }

                    override fun onResult(p0: SHARE_MEDIA?) {
                        // The analytics event is sent only for a finished share, not on start,
                        // error or cancel.
                        WCAnalytics.onCourseShareEvent(mId)
                    }

                    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {

                    }

                    override fun onCancel(p0: SHARE_MEDIA?) {

                    }

                })
            }
            // Tapping a tab only changes the page. The pager listener then calls
            // onViewPagerSelected to restyle the tabs.
            R.id.indicator_class_info_layout -> findViewById<WrapContentViewPager>(R.id.viewPager_show_teacher).currentItem = 0
            R.id.indicator_class_catalog_layout-> findViewById<WrapContentViewPager>(R.id.viewPager_show_teacher).currentItem = 1
        }
    }

    override fun onSuccess(response: ExResponse) {
        // onError opens with the same check. When it fails, the reply is dropped without any UI
        // change.
        if (!checkHttpCallback(this)) return
        when (response.what) {
            WHAT_GET_HOT_NEW_CLAZZ_DETAIL -> {
                // Called for this request both here and in onError, so the screen set up by
                // operaShowLoading is hidden whether or not the request worked.
                operaHide(false)
                if (!isSuccessNew(this, response)) {
                    // A failed reply shows its error text as a toast, but only when
                    // errorContentNew finds some.
                    val errorContent = errorContentNew(this, response)
                    if (errorContent != null) {
                        showToast(errorContent)
                    }
                } else {
                    // A successful reply of any other response type is ignored without a message.
                    if (response.response is NetClazzCourseMasterDetailResponse) {
                        val result = (response.response as NetClazzCourseMasterDetailResponse).data
                        loadOfContent(result)
                    }
                }
            }
        }
    }
    /**
     * Share fields read by onClick. All but mShareOfId are set in loadOfContent from the master
     * record.
     */
    private var mShareOfId: String? = null
    private var mShareOfthumbImageUrl: String? = null
    private var mShareOftitle: String? = null
    private var mShareOfcontent: String? = null

    /**
     * 加载内容
     * @param result 实体Bean
     */
    @SuppressLint("SetTextI18n")
    private fun loadOfContent(result: NetClazzCourseMasterDetailResponse?) {
        // When the data or its master is null, nothing on the page changes.
        if (result != null && result.master != null) {
            playtype = result.master.PlayType
            val classnum = result.master.ClassNum.toString()
            // Both values are stored as strings in preferences, under the keys "playtype" and
            // "classnum".
            ExPreference.putString("playtype",playtype.toString())
            ExPreference.putString("classnum",classnum)
            if (playtype == 1){
                //视频
                findViewById<FrameLayout>(R.id.fl_image_show_teacher_detail).visibility = View.GONE

                findViewById<JzvdStd>(R.id.videoplayer).visibility = View.VISIBLE
                val jcVideoPlayerStandard = findViewById<JzvdStd>(R.id.videoplayer)
                // Only the first catalog item's Media feeds the video player. An empty or null
                // list gives null here and shows the toast instead.
                val Media = result.classList?.firstOrNull()?.Media
                if (Media == null){
                    showToast("视频播放源为空")
                }else{
                    findViewById<WCPlayBar>(R.id.wv_paly_bar).visibility = View.GONE
                    // Audio on the shared play service is paused before the video is set up, so
                    // the two do not play together.
                    WCApplication.instance?.playService?.pause()
                    loadImage2(jcVideoPlayerStandard.thumbImageView, result.master.Playcover)

                    // Loads the first item's media into the player with an empty title.
                    jcVideoPlayerStandard.setUp(Media,"", 0)

                }
                findViewById<TextView>(R.id.tv_type).setText("视频课程")

            }else{
                //音频
                findViewById<FrameLayout>(R.id.fl_image_show_teacher_detail).visibility = View.VISIBLE

                findViewById<JzvdStd>(R.id.videoplayer).visibility = View.GONE
                // The audio header uses Cover, with an empty string when it is null, while the
                // video thumbnail uses Playcover.
                loadImage(findViewById(R.id.iv_user_image), result.master.Cover?:"")
                findViewById<TextView>(R.id.tv_type).setText("音频课程")
            }
            // For example, ClassNum 12 and TimeLong "3小时" give "12课时·约3小时".
            findViewById<TextView>(R.id.tv_course_time).setText(result.master.ClassNum.toString() + "课时·约" + result.master.TimeLong)
            mShareOfthumbImageUrl = result.master.Cover
            mShareOftitle = result.master.Course
            // These must be set before share works, since onClick tests mShareOfcontent.
            mShareOfcontent = result.master.Describe
            findViewById<TextView>(R.id.tv_desc).setText(result.master.Course?:"")
            findViewById<TextView>(R.id.tv_title_up).setText(result.master.Course?:"")
            findViewById<TextView>(R.id.tv_num_buy).setText(result.master.Buys.toString() + "人购买")


            // Each catalog item gets the master's Playcover before the list is handed to the
            // catalog page.
            for(classmodel in result.classList){
                classmodel.PlayCover = result.master.Playcover
            }
            // 课程信息
            initViewOfClazzInfo(result.master)

            // 课程目录
            initViewOfClazzList(result.classList, result.master.Price == 0)
            // The bottom bar is hidden first and shown again only when the loop below finds an
            // item with IsFree equal to 0.
            findViewById<LinearLayout>(R.id.ll_clazz_bottom).visibility = View.GONE
            if(result.classList == null || result.classList.size == 0){

            }else{
                var isTry = false
                for(clazzmodel in result.classList){
                    // isTry turns true if any item has IsFree 0. For example, IsFree values [1, 0,
                    // null] make it true, and [1, null] leave it false.
                    if( clazzmodel.IsFree  != null && clazzmodel.IsFree == 0){
                        isTry = true
                    }
                }
                if(isTry){
                    findViewById<LinearLayout>(R.id.ll_clazz_bottom).visibility = View.VISIBLE
                    // The button text puts the course price before " 加入学习", for example "99 加入学习".
                    findViewById<TextView>(R.id.tv_join_study).setText(result.master.Price.toString() + " 加入学习")

                    findViewById<LinearLayout>(R.id.ll_join_study).setOnClickListener {
                        // Opens payment with the course name, the price and the course id (an
                        // empty string when the id is null).
                        PayClazzActivity.start(getMActivity(), result.master.Course, result.master.Price, mId?:"")
                    }
                    findViewById<LinearLayout>(R.id.ll_listener_try).setOnClickListener {
                        // Finds the first item whose IsFree is null or not 0 and starts it on the
                        // play bar. If no item qualifies, the tap does nothing.
                        for(clazzmodel in result.classList){
                            if( clazzmodel.IsFree == null || clazzmodel.IsFree != 0){
                                // The play bar gets every item whose IsFree is null or non-zero,
                                // the opposite of the isTry test. playShowTeacher is then called
                                // for the first such item in list order.
                                findViewById<WCPlayBar>(R.id.wv_paly_bar).addListOfShowTeacher(result.classList.filter { it?.IsFree == null || it?.IsFree != 0 }, mId ?: "")

                                findViewById<WCPlayBar>(R.id.wv_paly_bar).playShowTeacher(clazzmodel)
                                break

                            }
                        }

                    }
                }

            }

        }
    }


    /**
     * @param message 错误信息
     */
    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) return
        when (error?.what) {
            // Only this request's failure is handled, and only by hiding the loading screen. No
            // message is shown.
            WHAT_GET_HOT_NEW_CLAZZ_DETAIL -> operaHide(false)
        }
    }

    override fun onBackPressed() {
        // When Jzvd.backPress() returns true, the press is used by the player and the activity
        // stays open.
        if (!Jzvd.backPress()) {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        // Every Jzvd video is released whenever the activity pauses, so video does not keep
        // playing in the background.
        Jzvd.releaseAllVideos()
    }

    /*** 音频播放监听  */

    private val mPlayCallback = object : PlayService.OnPlayCallback {
        override fun onStart() {

        }

        override fun onPrepared(item: PlayService.PlayItem?) {
            // The login-state check runs only while mIsPause is false.
            if (!mIsPause) {
                WCUserNet.requestCheckLoginedState(getMActivity())
            }
        }

        override fun onPause() {
            // Stops StartService and pauses the catalog. Both steps are posted to the UI thread.
            runOnUiThread {
                // 停止服务
                stopService(Intent(this@HotNewClazzShowTeacherActivity, StartService::class.java))
                // 停止播放
                if (mCourseList != null) {
                    mCourseList!!.pause()
                }
            }
        }

        override fun onStop() {

        }

        override fun onError(message: String) {
        }

        override fun onPlay(item: PlayService.PlayItem?) {
            // A null item is ignored. Otherwise StartService is started and the catalog is told
            // which item is playing.
            if (item == null) return
            runOnUiThread {
                // 启动服务
                startService(Intent(this@HotNewClazzShowTeacherActivity, StartService::class.java))
                // 开始播放
                if (mCourseList != null) {
                    // A null mId gives 0. A non-numeric mId makes Integer.parseInt throw
                    // NumberFormatException.
                    mCourseList!!.play(if (null != item.mId) Integer.parseInt(item.mId) else 0)
                }
            }
        }

        override fun onMaxProgress(max: Int) {

        }

        override fun onProgress(time: String, percent: Int) {

        }

        override fun onCompletion(item: PlayService.PlayItem?) {

        }
    }

    /**
     * Always has exactly two pages: view1 at position 0 and view2 at every other position.
     */
    class MyPagerAdapter(private val view1: View, private val view2: View) : PagerAdapter() {


        override fun instantiateItem(container: ViewGroup?, position: Int): Any {
            // Each position always adds the same view instance, so a page's state is kept across
            // swipes.
            val view = if (position == 0) view1 else view2
            container?.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup?, position: Int, `object`: Any?) {
            // Removes the view that instantiateItem returned for this position.
            container?.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View?, `object`: Any?): Boolean {
            // A page matches only the exact view instance returned by instantiateItem.
            return view == `object`
        }

        override fun getCount(): Int {
            return 2
        }

        /**
         * Titles match the tab labels: course info for position 0, and the catalog for the other
         * page.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> "课程信息"
                else -> "课程目录"
            }
        }
    }

    override fun onDestroy() {
        // Clears the play-bar callback first, so no event can reach mPlayCallback after the
        // activity is destroyed.
        findViewById<WCPlayBar>(R.id.wv_paly_bar).setOnPlayCallback(null)
        super.onDestroy()

    }

    companion object {
        /**
         * Request code that tags this activity's detail request. onSuccess and onError compare
         * against it.
         */
        private val WHAT_GET_HOT_NEW_CLAZZ_DETAIL = 1
        /*** 启动和刷新  */

        val TAG = HotNewClazzShowTeacherActivity::class.java.name

        /**
         * Both keys start with the class name, keeping them apart from keys and actions used by
         * other screens.
         */
        private val EXTRA_ID = TAG + "_extra_id"
        val ACTION_REFRESH = TAG + "_action_refresh"

        /**
         * 启动 Activity
         *
         * @param activity 上下文
         * @param id      ID
         */
        fun start(activity: Activity, id: String) {
            val bundle = Bundle()
            bundle.putString(EXTRA_ID, id)
            // The id goes into the bundle under EXTRA_ID, which exInitBundle reads back.
            ExActivity.start(activity, HotNewClazzShowTeacherActivity::class.java, bundle)
        }

        /**
         * 刷新 Activity
         *
         * @param context 上下文
         */
        fun sendOfRefresh(context: Context) {
            val bundle = Bundle()
            // Sends an empty bundle. Every open instance of this activity that receives the
            // broadcast requests its own course again.
            ExAndroid.sendBroadcast(ACTION_REFRESH, bundle)
        }
    }
}

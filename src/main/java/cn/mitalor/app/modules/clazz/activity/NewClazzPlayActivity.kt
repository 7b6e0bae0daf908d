/*
 * Plays course audio through the application's shared PlayService. It shows the current item's
 * title, teacher, a cover image or a swipeable slide banner, a seek bar whose thumb is drawn with
 * the time text, and a like toggle. exInitBundle takes the service and starts requests, and
 * exInitView wires the clicks and registers mPlayCallback, which onDestroy removes. Each network
 * answer comes back through onSuccess or onError and is matched by the WHAT_ code it was sent
 * with. Play and pause state reaches the play/pause button through handler messages handled in
 * exMessage. Share data for shared courses is cached in the mShareOf fields, so a later share tap
 * can skip the fetch.
 */
package cn.mitalor.app.modules.clazz.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Message
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.response.clazz.NetClazzCourseMasterDetailClassResponse
import cn.mitalor.app.bean.response.clazz.NetClazzCourseMasterDetailResponse
import cn.mitalor.app.bean.response.clazz.NetClazzExpNewsDetailResponse
import cn.mitalor.app.bean.response.clazz.NetClazzMessageLikeResponse
import cn.mitalor.app.bean.response.clazz.NetLiveShareDetailsResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.errorContentNew
import cn.mitalor.app.ext.isSuccessNew
import cn.mitalor.app.ext.loadImage
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.net.WCAnalytics
import cn.mitalor.app.http.net.WCClazzNet
import cn.mitalor.app.http.net.WCUserNet
import cn.mitalor.app.lib.LibOfUMeng
import cn.mitalor.app.lib.view.RoundImageView
import cn.mitalor.app.service.PlayService
import cn.mitalor.app.view.GlideImageLoader

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.youth.banner.Banner
import com.youth.banner.view.BannerViewPager

import java.util.ArrayList

/**
 * 新课程 播放页面
 */
class NewClazzPlayActivity : WCBaseActivity(), View.OnClickListener, ExHttp.RequestCallback {


    /**
     * The WHAT_ codes tag requests so that onSuccess and onError can tell answers apart, and the
     * 100x values are handler message ids, so the two groups must not overlap.
     */
    companion object {
        val TAG: String = NewClazzPlayActivity::class.java.name
        /**
         * Extra key for the course id; an empty value means keep whatever item the service already
         * holds.
         */
        private val LIVE_SHARE_COURSE_ID: String = TAG + "_extra_course_id"

        /**
         * Codes 1 to 3 tag detail requests made only to fill a share board, one per item type:
         * teacher course, today course and shared course.
         */
        private val WHAT_GET_CLAZZ_TEACHER_DETAIL_SHARE = 1

        private val WHAT_GET_TODAY_NEW_CLAZZ_DETAIL_SHARE = 2

        private val WHAT_GET_LIVE_SHARE_DETAIL_SHARE = 3

        /**
         * Codes 10 and 11 tag requests that change what is played or shown: the shared course that
         * replaces the play list, and a teacher course's teacher name and slide list.
         */
        private val WHAT_GET_LIVE_SHARE_PLAY_ITEM = 10
        private val WHAT_GET_CLAZZ_TEACHER_DETAIL_PLAY = 11

        /**
         * Codes 20 to 22 tag the like query, like and unlike; every answer is read as
         * NetClazzMessageLikeResponse.
         */
        private val WHAT_QUERY_MUSIC_LIKE_STATE = 20
        private val WHAT_QUERY_MUSIC_HANDLE_LIKE = 21
        private val WHAT_QUERY_MUSIC_HANDLE_UNLIKE = 22

        /**
         * Posted to mHandler and handled in exMessage to switch the play/pause button's icon and
         * its action.
         */
        private val WHAT_MESSAGE_INIT_VIEW_IS_PLAY_TRUE = 1002
        private val WHAT_MESSAGE_INIT_VIEW_IS_PLAY_FALSE = 1003
        /**
         * Request code of the full-screen slide viewer; its result moves the banner in
         * onActivityResult.
         */
        private val REQ_PPT_BIG_POSITION = 100

        /**
         * Passes an empty id, so exInitBundle keeps the service's current item and only asks for
         * its like state.
         */
        fun start(activity: Activity) {
            val bundle = Bundle()
            bundle.putString(LIVE_SHARE_COURSE_ID, "")
            ExActivity.start(activity, NewClazzPlayActivity::class.java, bundle)
        }

        /**
         * Stops the shared service first, then passes the id so that exInitBundle fetches that
         * shared course and replaces the play list with it.
         */
        fun start(activity: Activity, id: String) {
            WCApplication.instance?.playService?.stop()
            val bundle = Bundle()
            bundle.putString(LIVE_SHARE_COURSE_ID, id)
            ExActivity.start(activity, NewClazzPlayActivity::class.java, bundle)
        }
    }

    /**
     * Set in exInitBundle; when the application has no service, the activity calls finish instead
     * of starting any request.
     */
    private var mService: PlayService? = null
    /**
     * lateinit and assigned in exInitView, so loadInitView and onActivityResult rely on exInitView
     * having run first.
     */
    private lateinit var banner: Banner
    private var teacher: String ?= null
    /**
     * Slide URLs of the current item, refilled in place by loadInitView; the banner and the
     * full-screen viewer are given this same list.
     */
    private var pptImgList: ArrayList<String> = ArrayList()
    /**
     * One-based index of the shown slide. The viewer is opened with this minus one, and its
     * zero-based result gets one added back. loadInitView resets it to 1 whenever it rebuilds the
     * banner.
     */
    private var currentPPTPosition: Int =1

    private var stopAudioInExit = false

    /**
     * Registered in exInitView and removed in onDestroy; it keeps the page's views in step with
     * the player's state.
     */
    private val mPlayCallback = object : PlayService.OnPlayCallback {
        /**
         * 播放器初始化完毕
         */
        override fun onPrepared(item: PlayService.PlayItem?) {
            // The login check is skipped while the page is paused (mIsPause), so only a visible
            // page triggers it.
            if (!mIsPause) {
                // 检测登录状态
                WCUserNet.requestCheckLoginedState(mActivity!!)
            }
        }

        /**
         * 播放出错
         */
        override fun onError(message: String) {
        }

        /**
         * 开始播放 前台
         */
        override fun onStart() {
            // Redraws the title, teacher and images from the service's current item, which may
            // have changed to a new track.
            loadInitView()
        }

        /**
         * 播放暂停
         */
        override fun onPause() {
            // The button change goes through mHandler and exMessage instead of touching the view
            // here.
            mHandler.sendEmptyMessage(WHAT_MESSAGE_INIT_VIEW_IS_PLAY_FALSE)
        }

        /**
         * 播放停止
         */
        override fun onStop() {
        }

        /**
         * 播放恢复
         */
        override fun onPlay(item: PlayService.PlayItem?) {
            // Redraws the content first, then switches the button to the state whose tap pauses.
            loadInitView()
            mHandler.sendEmptyMessage(WHAT_MESSAGE_INIT_VIEW_IS_PLAY_TRUE)
        }

        override fun onProgress(time:String,percent: Int) {
            // The view changes are posted with runOnUiThread, so it does not matter which thread
            // calls onProgress.
            runOnUiThread(object : Runnable {
                override fun run() {
                    // A new thumb bitmap carrying the time text is built on every progress tick,
                    // and percent is set as the bar's progress value.
                    findViewById<SeekBar>(R.id.sb_play).setThumb(LayoutToDrawable(time))
                    findViewById<SeekBar>(R.id.sb_play).progress = percent
                }

            })
        }

        /**
         * 播放进度最大值
         */
        override fun onMaxProgress(max: Int) {

        }


        override fun onCompletion(item: PlayService.PlayItem?) {

        }

    }


    /**
     * Null until the like query answers, then true or false. While it is null, updateLikeView
     * leaves the icon unchanged and a tap on like sends nothing.
     */
    private var isLike: Boolean? = null

    /**
     * Share board data for a shared course, filled by handleShareInfo. A null or empty id makes
     * prepareShare fetch the details before sharing.
     */
    private var mShareOfId: String? = null
    private var mShareOfthumbImageUrl: String? = null
    private var mShareOftitle: String? = null
    private var mShareOfcontent: String? = null

    private var mLsTag = 0
    private var mDefaultTag = 0

    override fun exInitLayout(): Int {
        return R.layout.activity_new_clazz_play
    }

    /**
     * Takes the service and starts the first requests; with no service, nothing is requested and
     * the activity is finished.
     */
    override fun exInitBundle() {
        super.exInitBundle()
        mService = WCApplication.instance?.playService
        if (mService != null) {
            Log.e("Tag_____","mLsTag:"+mLsTag+"mDefaultTag:"+mDefaultTag)
            val courseId = intent.getStringExtra(LIVE_SHARE_COURSE_ID)
            // A non-empty id means a shared course. Loading stays shown until
            // WHAT_GET_LIVE_SHARE_PLAY_ITEM is answered, and loadContent then replaces the play
            // list and queries the like state itself. With an empty id, the like state is queried
            // for the item already playing.
            if (courseId.length > 0) {
                stopAudioInExit = true
                operaShowLoading()
                WCClazzNet.requestOfGetLiveShareDetails(WHAT_GET_LIVE_SHARE_PLAY_ITEM, courseId, this)
            } else {
                queryLikeState()
            }
            // Runs at once against the service's current item at this moment, before any shared
            // course answer has arrived.
            requestOfGetCourseMasterDetailPlay()
            // Sets up the share library that the share boards and onActivityResult use later.
            LibOfUMeng.init(mActivity!!)
        } else
            finish()
    }

    override fun exInitView() {
        super.exInitView()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_share).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_play_list).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_play_left).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_play_look).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_play_right).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_play_like).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_play_download).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_play_share).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_look_fangda_play).setOnClickListener(this)
        // From here on, play, pause and progress events from the service drive the views until
        // onDestroy removes the callback.
        mService?.addOnPlayListener(mPlayCallback)
        banner = findViewById<Banner>(R.id.banner_play)
        // The first draw comes straight from the service's current item; later redraws come from
        // play callbacks and detail answers.
        loadInitView()
        // Only an explicit true from isPausing shows the paused state. A null player or false
        // shows the state whose tap pauses.
        if (mService?.fmlPlayer?.isPausing == true)
            mHandler.sendEmptyMessage(WHAT_MESSAGE_INIT_VIEW_IS_PLAY_FALSE)
        else
            mHandler.sendEmptyMessage(WHAT_MESSAGE_INIT_VIEW_IS_PLAY_TRUE)
        // A placeholder time is shown in the thumb until the first onProgress call replaces it.
        findViewById<SeekBar>(R.id.sb_play).setThumb(LayoutToDrawable("00:00/00:00"))
        findViewById<SeekBar>(R.id.sb_play).setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Seeks only when the finger is lifted, and passes the bar's progress value to seekTo
            // unchanged; drags don't seek while they are in progress.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if(seekBar != null && mService != null){
                    mService!!.seekTo(seekBar.progress)
                }
            }

        })
    }

    override fun exInitAfter() {
        super.exInitAfter()

    }

    /**
     * Each branch replaces the button's click listener, so a tap always does the opposite of the
     * state last drawn: al_xq_bofang pauses and al_xq_zanting plays.
     */
    override fun exMessage(what: Int, msg: Message) {
        super.exMessage(what, msg)
        when (what) {
            WHAT_MESSAGE_INIT_VIEW_IS_PLAY_TRUE -> {
                findViewById<ImageView>(R.id.iv_play_opera).setImageResource(R.drawable.al_xq_bofang)
                findViewById<ImageView>(R.id.iv_play_opera).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(it: View) {
                        mService?.pause()
                    }
                })
            }
            WHAT_MESSAGE_INIT_VIEW_IS_PLAY_FALSE -> {
                findViewById<ImageView>(R.id.iv_play_opera).setImageResource(R.drawable.al_xq_zanting)
                findViewById<ImageView>(R.id.iv_play_opera).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(it: View) {
                        mService?.play()
                    }
                })
            }

        }
    }

    /**
     * Share results are forwarded only when data is present; the slide viewer result is then
     * handled by request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null)
            LibOfUMeng.onActivityResult(mContext!!, requestCode, resultCode, data)
        if (requestCode == REQ_PPT_BIG_POSITION) {
            // The viewer returns a zero-based index, and adding one gives the banner page and the
            // one-based position. For example, a result of 2 gives current 3, the third slide.
            // With no data it falls back to 1.
            val current =(data?.getIntExtra("ppt_current_position",0) ?: 0) +1
            try {
                // The banner's private viewPager field is read by reflection so the page can be
                // set without animation. Any exception leaves the banner and currentPPTPosition
                // unchanged and is otherwise ignored.
                val field = banner.javaClass.getDeclaredField("viewPager")
                field.setAccessible(true)
                val mViewPage = field.get(banner)
                (mViewPage as BannerViewPager).setCurrentItem(current,false)
                banner.onPageSelected(current)
                this.currentPPTPosition = current
            }catch (e : Exception){}
        }
    }

    /**
     * 查询喜欢状态
     */
    private fun queryLikeState() {
        // Does nothing when the service has no current item. Otherwise it shows loading, which is
        // hidden by the WHAT_QUERY_MUSIC_LIKE_STATE branch of onSuccess or onError. A missing id
        // is sent as an empty string and a missing type as -1.
        val current = mService?.mCurItem
        if (current != null) {
            operaShowLoading()
            WCClazzNet.requestOfGetMusicLikeState(
                    WHAT_QUERY_MUSIC_LIKE_STATE,
                    current.mId ?: "",
                    current.mClazzType ?: -1, this)
        }
    }

    /**
     *  更新 喜欢 或 不喜欢
     */
    private fun updateLikeView() {
        // The ic_xq_xh_xz icon is shown for liked and ic_xq_xh for not liked; a null isLike leaves
        // the current icon in place.
        if(this.isLike !=null){
            if(this.isLike == true){
                findViewById<ImageView>(R.id.ll_play_like_img)
                        .setImageResource(R.drawable.ic_xq_xh_xz)
            }else{
                findViewById<ImageView>(R.id.ll_play_like_img)
                        .setImageResource(R.drawable.ic_xq_xh)
            }
        }
    }

    /**
     * The current item is read once per tap, so every branch acts on the item playing at that
     * moment.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        val mCurItem = mService?.mCurItem
        when (id) {
            R.id.iv_back -> {
                //关闭页面
                finish()
            }
            // Teacher and today courses fetch details, and the answer opens the share board.
            // Shared courses go through prepareShare and its cache. Any other type does nothing.
            R.id.iv_share,
            R.id.ll_play_share -> {//分享

                if (mCurItem != null) {
                    when (mCurItem.mClazzType) {
                        PlayService.PlayItem.TYPE_CLAZZ_TEACHER ->{
                            requestOfGetCourseMasterDetailShare()
                        }
                        PlayService.PlayItem.TYPE_CLAZZ_TODAY -> {
                            requestOfGetExpNewsDetail()
                        }
                        PlayService.PlayItem.TYPE_CLAZZ_SHARE -> {
                            prepareShare()
                        }
                    }

                }
            }
            R.id.ll_play_list -> {//列表

                NewClazzPlayListActivity.start(mActivity!!)
            }
            R.id.ll_play_download -> {//下载
                showToast("下载待开发")
            }
            R.id.ll_play_like -> {//喜欢
                // Sends unlike when liked and like otherwise, without a loading view. isLike
                // changes only when the answer's code is "200", and a tap while isLike is null
                // sends nothing.
                if (mCurItem != null ) {
                    if(this.isLike != null){
                        if(this.isLike == true){
                            WCClazzNet.requestOfHandleMusicUnLike(
                                    WHAT_QUERY_MUSIC_HANDLE_UNLIKE,
                                    mCurItem.mId ?: "",
                                    mCurItem.mClazzType ?: -1,
                                    this)
                        }else{
                            WCClazzNet.requestOfHandleMusicLike(
                                    WHAT_QUERY_MUSIC_HANDLE_LIKE,
                                    mCurItem.mId ?: "",
                                    mCurItem.mClazzType ?: -1,
                                    this)
                        }

                    }
                }
            }
            R.id.iv_play_left -> {//上一个
                // The like state and class details are requested again only when playPrevious
                // returns true; the same holds for playNext below.
                if (mService?.playPrevious() == true) {
                    queryLikeState()
                    requestOfGetCourseMasterDetailPlay()
                }
            }
            R.id.iv_play_right -> {//下一个
                if (mService?.playNext() == true) {
                    queryLikeState()
                    requestOfGetCourseMasterDetailPlay()
                }
            }
            // Opens the detail page that matches the item's type: a today course by id and title,
            // a teacher course by teacher id and id. A shared course opens only when its id is not
            // null.
            R.id.ll_play_look -> {
                if (mCurItem != null) {
                    when (mCurItem.mClazzType) {
                        PlayService.PlayItem.TYPE_CLAZZ_TODAY -> {//今日新课
                            TodayNewClazzDetailActivity.start(mActivity!!,mCurItem.mId ?: "",mCurItem.mTitle ?: "")
                        }
                        PlayService.PlayItem.TYPE_CLAZZ_TEACHER -> {//热门课程
                            HotNewClazzDetailTeacherActivity.start(mActivity!!,mCurItem.mTeacherId ?: "",mCurItem.mId ?: "")
                        }
                        PlayService.PlayItem.TYPE_CLAZZ_SHARE -> {
                            if (mCurItem.mId != null)
                                LiveShareDocActivity.start(mActivity!!,mCurItem.mId!!)
                        }
                    }
                }
            }
            // Opens the viewer at the zero-based slide index; the slide shown when it closes comes
            // back under REQ_PPT_BIG_POSITION.
            R.id.iv_look_fangda_play -> {//放大查看 PPT
                HotNewClazzDetailTeacherOfPPTActivity.startForResult(
                        mActivity!!,
                        pptImgList,
                        currentPPTPosition - 1,
                        REQ_PPT_BIG_POSITION)
            }
        }
    }

    /**
     * Nothing is handled unless checkHttpCallback passes. Branches for requests that showed
     * loading hide it again, and the teacher detail branches don't.
     */
    override fun onSuccess(response: ExResponse) {
        if (checkHttpCallback()) {
            when (response.what) {
                WHAT_GET_CLAZZ_TEACHER_DETAIL_SHARE->{
                    if(isSuccessNew(response)){
                        // The board opens only when the answer has data and the current item still
                        // has a teacher id; the cover, course name and description come from
                        // data.master.
                        if (response.response is NetClazzCourseMasterDetailResponse &&
                                (response.response as NetClazzCourseMasterDetailResponse).data != null) {
                            if(mService?.mCurItem?.mTeacherId != null)
                                LibOfUMeng.showShareBoardOfHotNewClazz(
                                        mActivity!!,
                                        mService?.mCurItem?.mTeacherId?:"",
                                        (response.response as NetClazzCourseMasterDetailResponse).data.master!!.Cover!!,
                                        (response.response as NetClazzCourseMasterDetailResponse).data.master!!.Course!!,
                                        (response.response as NetClazzCourseMasterDetailResponse).data.master!!.Describe!!,
                                        object : UMShareListener {
                                            override fun onResult(p0: SHARE_MEDIA?) {

                                                // Analytics is recorded only when a share finishes,
                                                // using the teacher id read again at that time.
                                                WCAnalytics.onCourseShareEvent(mService?.mCurItem?.mTeacherId)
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
                }

                // Writes the teacher and slide list into the service's current item and redraws.
                // Later calls to requestOfGetCourseMasterDetailPlay then see a non-null list and
                // send nothing.
                WHAT_GET_CLAZZ_TEACHER_DETAIL_PLAY->{
                    if(isSuccessNew(response)){
                        if(response.response is NetClazzCourseMasterDetailClassResponse && (response.response as NetClazzCourseMasterDetailClassResponse).data != null){
                            if(mService!=null && mService!!.mCurItem !=null){
                                val data = ((response.response) as NetClazzCourseMasterDetailClassResponse).data
                                mService!!.mCurItem!!.mTeacher = data.Teacher
                                mService!!.mCurItem!!.pptimagelist = data.imageList
                                loadInitView()
                            }
                        }
                    }
                }
                // On success, loadContent replaces the play list with this course. On failure only
                // a toast is shown, and the service keeps its previous item.
                WHAT_GET_LIVE_SHARE_PLAY_ITEM -> {
                    operaHide(false)
                    if(!isSuccessNew(response)){
                        errorContentNew(response)?.let {
                            showToast(it)
                        }
                    }else{
                        if(response.response is NetLiveShareDetailsResponse){
                            val response1 = response.response as NetLiveShareDetailsResponse
                            loadContent(response1.data)
                        }
                    }
                }
                // Reached when share was tapped before share data was cached; the data is stored
                // and the board opens straight away.
                WHAT_GET_LIVE_SHARE_DETAIL_SHARE -> {
                    operaHide(false)
                    if (!isSuccessNew(response)) {
                        errorContentNew(response)?.let {
                            showToast(it)
                        }
                    } else {
                        if (response.response is NetLiveShareDetailsResponse) {
                            val response1 = response.response as NetLiveShareDetailsResponse
                            handleShareInfo(response1.data)
                            shareLiveShare()
                        }
                    }
                }
                // The board uses the current item's id and title, with ContentNew2 as its content,
                // or an empty string when that is null.
                WHAT_GET_TODAY_NEW_CLAZZ_DETAIL_SHARE->{
                    operaHide(false)
                    if(isSuccessNew(response))
                        if(response.response is NetClazzExpNewsDetailResponse&&(response.response as NetClazzExpNewsDetailResponse).data!=null){
                            if(mService?.mCurItem?.mId!=null)
                                LibOfUMeng.showShareBoardOfTodayNewClazz(
                                        mActivity!!,
                                        mService?.mCurItem?.mId?:"",
                                        mService?.mCurItem?.mTitle?:"",
                                        (response.response as NetClazzExpNewsDetailResponse).data.ContentNew2?:"",
                                        object : UMShareListener {
                                            override fun onResult(p0: SHARE_MEDIA?) {

                                                WCAnalytics.onNxpNewsShareEvent(mService?.mCurItem?.mId)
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
                // A failed query counts as not liked, so the like button works again. On success,
                // only a code equal to "200" means liked, and any other code means not liked.
                WHAT_QUERY_MUSIC_LIKE_STATE -> {
                    operaHide(false)
                    if (!isSuccessNew(response)) {
                        isLike = false
                        updateLikeView()
                    } else {
                        if (response.response is NetClazzMessageLikeResponse) {
                            val response1 = response.response as NetClazzMessageLikeResponse
                            isLike = "200" == response1.code
                            updateLikeView()
                        }
                    }
                }
                // Only a "200" code sets isLike to true; any other code leaves it unchanged,
                // though the icon is still redrawn. Unlike below mirrors this with false.
                WHAT_QUERY_MUSIC_HANDLE_LIKE -> {
                    operaHide(false)
                    if (!isSuccessNew(response)) {
                        errorContentNew(response)?.let {
                            showToast(it)
                        }
                    } else {
                        if (response.response is NetClazzMessageLikeResponse) {
                            val response1 = response.response as NetClazzMessageLikeResponse
                            if("200" == response1.code ){
                                isLike = true
                            }
                            updateLikeView()
                        }
                    }
                }
                WHAT_QUERY_MUSIC_HANDLE_UNLIKE -> {
                    operaHide(false)
                    if (!isSuccessNew(response)) {
                        errorContentNew(response)?.let {
                            showToast(it)
                        }
                    } else {
                        if (response.response is NetClazzMessageLikeResponse) {
                            val response1 = response.response as NetClazzMessageLikeResponse
                            if("200" == response1.code){
                                isLike = false
                            }
                            updateLikeView()
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when data or the service is null. Otherwise it builds a one-item
     * TYPE_CLAZZ_SHARE play list from the answer, hands it to the service and plays it by id. It
     * then draws it, queries its like state and caches its share data, so a later share tap needs
     * no fetch.
     */
    private fun loadContent(data: NetLiveShareDetailsResponse?) {
        if (data != null && mService != null) {
            val items = java.util.ArrayList<PlayService.PlayItem>()
            val playItem = PlayService.PlayItem()
            // The numeric id is stored as text; play below and later like and detail requests all
            // use this string.
            playItem.mId = data.id.toString()
            playItem.mUrl = data.media
            playItem.mImageUrl = data.playcover
            playItem.mTitle = data.title
            playItem.mIsFree = data.isfree
            playItem.mClazzType = PlayService.PlayItem.TYPE_CLAZZ_SHARE
            playItem.mTeacher = data.teacher
            playItem.pptimagelist = data.pptimagelist
            items.add(playItem)
            mService!!.initPlayList((items))
            mService!!.play(playItem.mId!!)
            loadInitView()
            queryLikeState()
            handleShareInfo(data)
        }
    }


    /**
     * Null data leaves the earlier cached values in place.
     */
    private fun handleShareInfo(data: NetLiveShareDetailsResponse?) {
        if (data != null) {
            mShareOfId = data.id.toString()
            mShareOfthumbImageUrl = data.playcover
            mShareOftitle = data.title
            mShareOfcontent = data.describe
        }
    }

    /**
     * Uses the cache when its id is non-empty. Otherwise it fetches details for the current item's
     * id, and their answer caches the data and shares. Nothing happens when there is no current
     * id.
     */
    private fun prepareShare() {
        if (mShareOfId == null
                || mShareOfId!!.length == 0) {
            if (mService != null && mService!!.mCurItem != null && mService!!.mCurItem!!.mId != null) {
                WCClazzNet.requestOfGetLiveShareDetails(
                        WHAT_GET_LIVE_SHARE_DETAIL_SHARE,
                        mService?.mCurItem?.mId?:"",
                        this)
            }
        } else {
            shareLiveShare()
        }
    }

    /**
     * Null fields are sent as empty strings. No listener is passed, so no share analytics are
     * recorded for shared courses.
     */
    private fun shareLiveShare() {
        if (mShareOfId != null) {
            LibOfUMeng.showLiveShareBoard(
                    this@NewClazzPlayActivity,
                    mShareOfId?:"",
                    mShareOfthumbImageUrl?:"",
                    mShareOftitle?:"",
                    mShareOfcontent?:"",
                    null)
        }
    }

    /**
     * Only failures of the shared course load and the like query hide loading and show the
     * message. Share detail failures are matched but do nothing, and other codes are not matched.
     */
    override fun onError(error: ExError?, status: Int, message: String?) {
        if (checkHttpCallback()) {
            when (error?.what) {
                WHAT_GET_CLAZZ_TEACHER_DETAIL_SHARE -> {
                }
                WHAT_GET_TODAY_NEW_CLAZZ_DETAIL_SHARE -> {
                }
                WHAT_GET_LIVE_SHARE_PLAY_ITEM,
                WHAT_QUERY_MUSIC_LIKE_STATE -> {
                    operaHide(false)
                    message?.let {
                        showToast(it)
                    }
                }
            }
        }
    }

    /**
     * Reads everything from the service's current item, so it is called again after the item or
     * its fields change. pptImgList is replaced only when the item has a list, so an item without
     * one keeps the previous slides.
     */
    fun loadInitView() {
        val current = mService?.mCurItem
        findViewById<TextView>(R.id.tv_title).text = current?.mTitle
        current?.pptimagelist?.also {
            pptImgList.clear()
            pptImgList.addAll(it)
        }
        teacher = mService?.mCurItem?.mTeacher


        // A null teacher hides the line entirely instead of showing the label with no name.
        if(teacher == null){//假如主讲人为空，隐藏主讲人的位置
            findViewById<TextView>(R.id.tv_teacher_name).visibility =View.GONE
        }else{
            findViewById<TextView>(R.id.tv_teacher_name).visibility =View.VISIBLE
            findViewById<TextView>(R.id.tv_teacher_name).text="主讲人："+teacher
        }

        // Today courses, and any item whose title contains "发刊词", show a single cover image; all
        // other items show the slide banner.
        var isToday = false
        //今日新课为单张图片显示
        if (mService?.mCurItem?.mClazzType == PlayService.PlayItem.TYPE_CLAZZ_TODAY) {
            isToday = true
        }

        if(mService?.mCurItem?.mTitle?.contains("发刊词") ==true){
            isToday = true
        }
        if(isToday){//显示单张图片
            findViewById<RoundImageView>(R.id.iv_image_play).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.fl_ppt_content_play).visibility = View.GONE
            findViewById<RoundImageView>(R.id.iv_image_play).loadImage(mService?.mCurItem?.mImageUrl)
        }else{
            //热门课程和服务端分享的课程
            //显示banner轮播图
            findViewById<RoundImageView>(R.id.iv_image_play).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.fl_ppt_content_play).visibility = View.VISIBLE
            // The banner is set up again on every call, which shows the first slide and resets
            // currentPPTPosition to 1.
            banner.setImageLoader(GlideImageLoader())

            //设置图片集合
            banner.setImages(pptImgList)
                //设置是否自动轮播
            banner.isAutoPlay(false)

            currentPPTPosition = 1
            banner.setOnPageChangeListener(object :ViewPager.OnPageChangeListener{
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // The selected position plus one is kept, matching the minus one applied when
                    // the viewer is opened.
                    currentPPTPosition = position + 1
                }

            })
            banner.start()

        }

    }


    /**
     * Inflates item_seek_to, puts the time text into it and turns it into a bitmap drawable for
     * the seek thumb. Each call makes a new view and bitmap, for example with "00:00/00:00" before
     * playback reports progress.
     */
    fun  LayoutToDrawable(time:String):Drawable{
        val mLayout = LayoutInflater.from(mContext).inflate(R.layout.item_seek_to, null)
        mLayout.findViewById<TextView>(R.id.tv_time).text = time
        val mBitmap: Bitmap = convertViewToBitmap(mLayout)
        return BitmapDrawable(mBitmap)
    }


    /**
     * UNSPECIFIED specs let the view take its natural size. Laying it out at the origin gives it
     * bounds, without which the drawing cache would have nothing to draw.
     */
    fun convertViewToBitmap(v:View):Bitmap{
        v.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED))
        v.layout(0,0,v.measuredWidth,v.measuredHeight)
        v.buildDrawingCache()
        val bitmap =v.drawingCache
        return  bitmap
    }


    /**
     * Sends nothing unless the current item has a teacher id; the signed-in user's uid is sent, or
     * an empty string when there is none.
     */
    private fun requestOfGetCourseMasterDetailShare() {
        if (mService != null && mService!!.mCurItem != null && mService!!.mCurItem!!.mTeacherId != null) {
            WCClazzNet.requestOfGetCourseMasterDetail(
                    WHAT_GET_CLAZZ_TEACHER_DETAIL_SHARE,
                    mService?.mCurItem?.mTeacherId?:"",
                    WCApplication.instance?.adminUser?.uid?:"",
                    this)
        }
    }

    /**
     * Fetched only for teacher courses that have no slide list yet. Once the answer stores the
     * list on the item, later calls skip the request.
     */
    private fun requestOfGetCourseMasterDetailPlay() {
        if(mService?.mCurItem?.pptimagelist ==null) {
            if(PlayService.PlayItem.TYPE_CLAZZ_TEACHER == mService?.mCurItem?.mClazzType){
                WCClazzNet.requestOfGetCourseMasterClassDetail(
                        WHAT_GET_CLAZZ_TEACHER_DETAIL_PLAY,
                        mService?.mCurItem?.mId?:"",
                        WCApplication.instance?.adminUser?.uid?:"",
                        this)
            }
        }
    }


    /**
     * Sends nothing unless the current item has an id; the answer opens the today course share
     * board.
     */
    private fun requestOfGetExpNewsDetail() {
        if (mService != null && mService!!.mCurItem != null && mService!!.mCurItem!!.mId != null) {
            WCClazzNet.requestOfGetExpNewsDetail(
                    WHAT_GET_TODAY_NEW_CLAZZ_DETAIL_SHARE,
                    mService?.mCurItem?.mId?:"",
                    this)
        }
    }


    /**
     * The callback is removed before super so the service stops calling into this page; playback
     * itself is not stopped here.
     */
    override fun onDestroy() {
        mService?.removeOnPlayListener(mPlayCallback)
        super.onDestroy()
    }


}

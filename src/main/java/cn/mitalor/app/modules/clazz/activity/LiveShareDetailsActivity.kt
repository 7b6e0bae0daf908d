/*
 * Shows the details of one live share talk, looked up by the id that start puts in the bundle and
 * exInitBundle reads back. The details are requested once in exInitAfter and again on each refresh
 * broadcast, and a successful response goes through onSuccess into loadOfContent. loadOfContent
 * shows either the video player or a cover image, fills the text, and picks the purchase bar by
 * isfree. It ends by forcing the intro into its collapsed state through the tv_zk click path.
 * onClick handles navigation, sharing, payment screens and that expand and collapse animation,
 * while a play bar callback starts or stops StartService.
 */
package cn.mitalor.app.modules.clazz.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.view.animation.Transformation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.jzvd.JzvdStd
import cn.mitalor.app.R
import cn.mitalor.app.bean.response.clazz.NetLiveShareDetailsResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.loadImage
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.net.WCAnalytics
import cn.mitalor.app.http.net.WCClazzNet
import cn.mitalor.app.http.net.WCUserNet
import cn.mitalor.app.lib.LibOfUMeng
import cn.mitalor.app.lib.view.chenli.CircleImageView
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.modules.common.activity.PayClazzActivity
import cn.mitalor.app.service.PlayService
import cn.mitalor.app.service.StartService
import cn.mitalor.app.view.ObservableScrollView
import cn.mitalor.app.view.WCPlayBar

import com.torsano.lib.core.ible.IExReceive
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Serves as its own request callback, broadcast receiver and click listener; the two
 * OnClazzClickListener methods at the end do nothing.
 */
class LiveShareDetailsActivity : WCBaseActivity(), ExHttp.RequestCallback,
    IExReceive, OnClazzClickListener, View.OnClickListener {
    /**
     * True while the course intro is shown at full height. The tv_zk handler flips it before
     * animating, so whatever it holds beforehand decides which way the next click goes.
     */
    var isExpand: Boolean = false

    companion object {
        /**
         * Request code sent with the details request and echoed back as response.what or
         * error.what, which routes both callbacks.
         */
        private const val LIVE_SHARE_DETAILS: Int = 1

        val TAG = LiveShareDetailsActivity::class.java.name
        /**课程简介折叠时显示的行数*/
        internal var maxDescripLine = 9
        /**
         * Built from TAG, so start and exInitBundle share one key.
         */
        private val EXTRA_ID = "${TAG}_extra_id"
        /**
         * The id stored here becomes mCourseId, and mShareOfId, in the new activity.
         */
        fun start(activity: Activity, id: String) {
            val bundle = Bundle()
            bundle.putString(EXTRA_ID, id )
            ExActivity.start(activity, LiveShareDetailsActivity::class.java, bundle)
        }
    }


    /**
     * Applies the white theme first, then returns the base class's result unchanged.
     */
    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {
        setTheme(R.style.AppThemeWhite)
        return super.exInterceptOnCreateBefore(savedInstanceState)
    }

    override fun exInitLayout(): Int = R.layout.activity_live_share_details


    private var mId: String? = null
    private var mShareOfthumbImageUrl: String? = null
    private var mShareOftitle: String? = null
    private var mShareOfcontent: String? = null
    private var mShareOfId: String? = null
    private var mCourseId: String? = null

    override fun exInitBundle() {
        super.exInitBundle()
        // Share setup happens here, ahead of any tap on a share button, which is the only place
        // the share board is opened.
        LibOfUMeng.init(mActivity)

        exInitIEx(this)
        // Null when the activity was started without the extra; the request then sends an empty
        // id.
        mCourseId = intent.getStringExtra(EXTRA_ID)
        // The talk's id is also the id it is shared under.
        mShareOfId = mCourseId
    }

    private var pptimagelist: MutableList<String>? = null
    private var VIPPrice: Double = 0.0
    private var price: Double = 0.0
    private var usermId: String? = null
    private var mTitle: String? = null
    private var teacher: String? = null

    override fun exInitView() {
        super.exInitView()
        usermId = WCApplication.instance?.adminUser?.uid
        // The loading view is hidden only by operaHide(false) in onSuccess or onError for
        // LIVE_SHARE_DETAILS.
        operaShowLoading()
        findViewById<ImageView>(R.id.tv_go_back_up_live_share_details).setOnClickListener(this)
        findViewById<ImageView>(R.id.tv_go_back_live_share_details).setOnClickListener(this)
        findViewById<ImageView>(R.id.tv_share_up_live_share_details).setOnClickListener(this)
        findViewById<ImageView>(R.id.tv_share_live_share_details).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_live_share_details_jryg).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_live_share_details_wg).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_live_share_details_bf).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_live_share_details_djgm).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_live_share_details_ndhy).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_zk).setOnClickListener(this)

        // Swaps between two navigation bars depending on how far the page has scrolled.
        findViewById<ObservableScrollView>(R.id.slv_scrollview_live_share_details)
            .setScrollViewListener(object : ObservableScrollView.ScrollViewListener {
                override fun onScrollChanged(
                    scrollView: ObservableScrollView,
                    x: Int,
                    y: Int,
                    oldx: Int,
                    oldy: Int
                ) {
                    //滑动超过180dp时切换导航栏
                    val h = ExConvert.getDip2Px(mContext, 180F)
                    // 180dp is converted per device; at a density of 3 that is 540 px, so y = 541
                    // shows the upper bar and y = 540 shows the lower one.
                    if (y > h) {
                        findViewById<RelativeLayout>(R.id.rl_nav_clazz_content_live_share_details).visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.ll_nav_clazz_content_up_live_share_details).visibility =
                            View.VISIBLE
                        // The alpha is set on the bar's background drawable, not on the view, so
                        // child icons are unaffected.
                        findViewById<LinearLayout>(R.id.ll_nav_clazz_content_up_live_share_details).background.alpha =
                            255  // 255不透明

                    } else {
                        findViewById<RelativeLayout>(R.id.rl_nav_clazz_content_live_share_details).visibility =
                            View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_nav_clazz_content_up_live_share_details).visibility =
                            View.GONE

                    }
                }
            })
        // Registered here and cleared in onDestroy.
        findViewById<WCPlayBar>(R.id.wv_paly_bar_ls).setOnPlayCallback(mPlayCallback)
    }

    override fun onInitReceive(): Array<String> = arrayOf(HotNewClazzShowTeacherActivity.ACTION_REFRESH)
    /**
     * Any matching broadcast re-requests the details, and the response re-runs loadOfContent and
     * re-collapses the intro.
     */
    override fun onReceive(intent: Intent) {
        if (intent.action == HotNewClazzShowTeacherActivity.ACTION_REFRESH) {
            requestOfGetLiveShareDetails()
        }
    }

    override fun exInitAfter() {
        super.exInitAfter()
        operaShowLoading()
        // First request for the details; later ones come only from onReceive.
        requestOfGetLiveShareDetails()
    }

    private fun requestOfGetLiveShareDetails() {
        WCClazzNet.requestOfGetLiveShareDetails(
            LIVE_SHARE_DETAILS,
            mCourseId ?: "",
            this
        )
    }

    override fun onSuccess(response: ExResponse) {
        // When checkHttpCallback returns false the response is ignored and the loading view is
        // left as it is.
        if (!checkHttpCallback(this)) return

        when (response.what) {
            LIVE_SHARE_DETAILS -> {
                // Loading is hidden before the body is checked, so a wrong type or null data
                // leaves the screen empty but not stuck loading.
                operaHide(false)
                if (response.response is NetLiveShareDetailsResponse) {
                    val nl = response.response as NetLiveShareDetailsResponse
                    nl.data?.let {
                        loadOfContent(it)
                    }
                }
            }

        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) return

        // A null error gives a null what, which matches no branch, so the loading view stays up.
        when (error?.what) {
            LIVE_SHARE_DETAILS -> operaHide(false)
        }
    }


    //视屏，图片切换
    @SuppressLint("SetTextI18n")
    private fun loadOfContent(result: NetLiveShareDetailsResponse) {
        val playtype = result.playtype
        // playtype 1 means video; any other value, 0 included, shows the cover image instead.
        if (playtype == 1) {
            findViewById<FrameLayout>(R.id.fl_image_show_live_share_details).visibility = View.GONE
            findViewById<JzvdStd>(R.id.videoplayer_live_share_details).visibility = View.VISIBLE
            val jzVideo = findViewById<JzvdStd>(R.id.videoplayer_live_share_details)
            val media = result.media
            // A null media only shows a toast; the player stays visible with its thumbnail loaded.
            if (media == null) {
                showToast("视频播放源为空")
            } else {
                jzVideo.setUp(media, "", 0)
            }
            loadImage(jzVideo.thumbImageView, result.playcover)
        } else {
            findViewById<FrameLayout>(R.id.fl_image_show_live_share_details).visibility = View.VISIBLE
            findViewById<JzvdStd>(R.id.videoplayer_live_share_details).visibility = View.GONE
            loadImage(findViewById<ImageView>(R.id.iv_user_image_live_share_details), result.cover ?: "")
        }
        findViewById<TextView>(R.id.tv_live_share_details_course_time).text = "直播分享汇  时长：${result.timelong}"


        pptimagelist = result.pptimagelist
        // Sharing depends on these fields; the share buttons stay inert until describe is
        // non-null.
        mShareOfthumbImageUrl = result.cover
        mShareOftitle = result.title
        mShareOfcontent = result.describe

        mTitle = result.title
        teacher = result.teacher


        findViewById<TextView>(R.id.tv_live_share_details_title).text = result.title ?: ""
        findViewById<TextView>(R.id.tv_live_share_details_num_buy).text = "${result.buys}人购买"
        loadImage(findViewById<CircleImageView>(R.id.iv_live_share_details_teacher_photo), result.photo)
        findViewById<TextView>(R.id.tv_live_share_details_teacher_name).text = result.teacher
        // The Html.fromHtml overload that takes flags exists only from API 24, so older devices
        // use the one-argument form.
        if (Build.VERSION.SDK_INT >= 24) {

            findViewById<TextView>(R.id.wb_live_share_details_teacher_des).text = Html.fromHtml(result.teachedescribe, Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE or Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV or Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING or Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST or Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH)
        }else
            findViewById<TextView>(R.id.wb_live_share_details_teacher_des).text = Html.fromHtml(result.teachedescribe)

        val str = result.courseintr
        findViewById<TextView>(R.id.wb_live_share_details_course).text = str

        // Starts the intro at the collapsed size; with a lineHeight of 40 px that is 40 × 9 = 360
        // px.
        findViewById<TextView>(R.id.wb_live_share_details_course).height = findViewById<TextView>(R.id.wb_live_share_details_course).lineHeight * maxDescripLine
        // lineCount is only known after layout, so the check is posted. It runs after the forced
        // click below and so decides tv_expand's final visibility, shown only when the intro has
        // more than 9 lines.
        findViewById<TextView>(R.id.wb_live_share_details_course).post {
            findViewById<TextView>(R.id.tv_expand).visibility =
                if (findViewById<TextView>(R.id.wb_live_share_details_course).lineCount > maxDescripLine) View.VISIBLE else View.GONE
        }
        findViewById<LinearLayout>(R.id.ll_clazz_bottom_ndhy).visibility = View.GONE

        findViewById<LinearLayout>(R.id.ll_clazz_bottom_fndhy).visibility = View.GONE

        price = result.price
        Log.e("单节课程价格_____",""+ price)
        VIPPrice = result.VIPPrice

        // isfree 0 shows the paid bar with the single-lesson and member prices; any other value
        // shows the other bar.
        if (result.isfree == 0) {
            findViewById<LinearLayout>(R.id.ll_clazz_bottom_fndhy).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_clazz_bottom_ndhy).visibility = View.GONE
            findViewById<TextView>(R.id.tv_study_dj).text = "单节购买￥" + "${result.price}"
            findViewById<TextView>(R.id.tv_study_vip).text = "${result.VIPPrice}" + "￥加入学习"
        } else {
            findViewById<LinearLayout>(R.id.ll_clazz_bottom_fndhy).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_clazz_bottom_ndhy).visibility = View.VISIBLE
        }

        // Setting true and then clicking flips isExpand to false, so the handler runs its collapse
        // branch: label "展开全部", arrow back to 0°, height animated toward 9 lines.
        isExpand = true
        findViewById<TextView>(R.id.tv_zk).performClick()

    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onClick(v: View?) {


        when (v?.id) {

            R.id.tv_go_back_up_live_share_details, R.id.tv_go_back_live_share_details -> {
                onBackPressed()
            }
            R.id.tv_share_up_live_share_details, R.id.tv_share_live_share_details -> {
                // Nothing happens until loadOfContent has stored a non-null describe.
                if (mShareOfcontent != null) {
                    LibOfUMeng.showLiveShareBoard(
                        mActivity,
                        mShareOfId ?: "",
                        mShareOfthumbImageUrl ?: "",
                        mShareOftitle ?: "",
                        mShareOfcontent ?: "", object : UMShareListener {
                            override fun onResult(platform: SHARE_MEDIA?) {
                                // Only a completed share is counted; cancel, error and start are
                                // ignored.
                                WCAnalytics.onCourseShareEvent(mShareOfId)
                            }

                            override fun onCancel(platform: SHARE_MEDIA?) {

                            }

                            override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {

                            }

                            override fun onStart(platform: SHARE_MEDIA?) {

                            }
                        })
                }
            }

            R.id.ll_live_share_details_jryg -> {
                // Opens the member payment screen with the VIPPrice from the last response, 0.0 if
                // none has arrived.
                PayClazzActivity.startOfLvsVipPay(
                    mActivity,
                    "分享汇会员",
                    VIPPrice,
                    mCourseId.toString(),
                    101
                )
            }

            R.id.ll_live_share_details_djgm -> {
                Log.e("课程id______", "" + mCourseId)
                // Opens single-lesson payment with the title and price from the last response.
                PayClazzActivity.startOfOneClassPay(
                    mActivity,
                    mTitle.toString(),
                    price,
                    mCourseId.toString(),
                    102
                )
            }

            R.id.ll_live_share_details_wg -> {
                showToast("已购")
            }
            R.id.ll_live_share_details_bf -> {
                LiveShareDocActivity.start(mActivity, mCourseId.toString())
            }

            R.id.ll_live_share_details_ndhy -> {
                NewClazzPlayActivity.start(mActivity, mCourseId.toString())
            }
            // Animates the intro's height between its full text height and maxDescripLine lines,
            // and rotates the arrow to match.
            R.id.tv_zk -> {
                isExpand = !isExpand
                // Stops any running height animation so startValue is read from the height reached
                // so far.
                findViewById<TextView>(R.id.wb_live_share_details_course).clearAnimation()
                val startValue = findViewById<TextView>(R.id.wb_live_share_details_course).height
                // i is the signed change in height. With lineHeight 40, lineCount 15 and a current
                // height of 360, expanding gives 600 − 360 = 240, and collapsing from 600 gives
                // 360 − 600 = −240.
                val i = if (isExpand) {
                    findViewById<TextView>(R.id.wb_live_share_details_course).lineHeight * findViewById<TextView>(R.id.wb_live_share_details_course).lineCount - startValue
                } else {
                    findViewById<TextView>(R.id.wb_live_share_details_course).lineHeight * maxDescripLine - startValue
                }
                if (isExpand) {

                    //旋转动画
                    val animation = RotateAnimation(
                        0f,
                        180f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f
                    )
                    animation.duration = 100
                    // Keeps the arrow at its end angle after the 100 ms rotation instead of
                    // snapping back.
                    animation.fillAfter = true
                    findViewById<TextView>(R.id.tv_expand).startAnimation(animation)

                    //文案
                    findViewById<TextView>(R.id.tv_zk).text = "收起"
                    // The arrow is hidden while expanded; only the "收起" label remains as the way
                    // back.
                    findViewById<TextView>(R.id.tv_expand).visibility = View.GONE
                } else {
                    //旋转动画
                    val animation = RotateAnimation(
                        180f,
                        0f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f
                    )
                    animation.duration = 100
                    animation.fillAfter = true
                    findViewById<TextView>(R.id.tv_expand).startAnimation(animation)

                    findViewById<TextView>(R.id.tv_zk).text = "展开全部"
                    // Shown here whatever the line count; on the first load the posted check in
                    // loadOfContent runs later and can hide it again.
                    findViewById<TextView>(R.id.tv_expand).visibility = View.VISIBLE
                }

                //动画
                val anim: Animation = object : Animation() {
                    override fun applyTransformation(
                        interpolatedTime: Float,
                        t: Transformation
                    ) {
                        // Called each frame with interpolatedTime going from 0 to 1, so the height
                        // moves linearly from startValue to startValue + i. For i = 240 it is 480
                        // px at the halfway point.
                        findViewById<TextView>(R.id.wb_live_share_details_course).height =
                            (startValue + i * interpolatedTime).toInt()
                    }
                }

                anim.duration = 100
                findViewById<TextView>(R.id.wb_live_share_details_course).startAnimation(anim)
            }


        }
    }


    /**
     * Required by OnClazzClickListener; does nothing.
     */
    override fun onItemClick(isLogin: Boolean, type: Int, vararg objects: Any) {
    }

    override fun setOnClickListener(view: View, type: Int, vararg objects: Any) {
        // Attaches a listener whose when has no branches, so clicks on the view have no effect for
        // any type.
        view.setOnClickListener {
            when (type) {
            }
        }
    }

    /**
     * Ties the play bar to StartService, which is started when an item plays and stopped on pause.
     */
    private val mPlayCallback = object : PlayService.OnPlayCallback {
        override fun onStart() {

        }

        override fun onPause() {
            // Posts to the UI thread, so the service call happens there whichever thread delivers
            // the callback.
            runOnUiThread {
                stopService(
                    Intent(
                        this@LiveShareDetailsActivity,
                        StartService::class.java
                    )
                )

            }
        }

        override fun onStop() {

        }

        override fun onCompletion(item: PlayService.PlayItem?) {

        }

        override fun onError(message: String) {
        }

        override fun onPlay(item: PlayService.PlayItem?) {

            // A null item starts nothing.
            if (item != null) {
                runOnUiThread {
                    startService(Intent(this@LiveShareDetailsActivity, StartService::class.java))

                }
            }
        }

        override fun onMaxProgress(max: Int) {

        }

        override fun onProgress(time: String, percent: Int) {

        }

        override fun onPrepared(item: PlayService.PlayItem?) {
            // Login state is checked only while this activity is not paused.
            if (!mIsPause) {
                WCUserNet.requestCheckLoginedState(mActivity)
            }

        }
    }


    override fun onDestroy() {
        // Removes the callback before the base teardown so the play bar stops calling into this
        // activity once it is destroyed.
        findViewById<WCPlayBar>(R.id.wv_paly_bar_ls).setOnPlayCallback(null)
        super.onDestroy()


    }

}

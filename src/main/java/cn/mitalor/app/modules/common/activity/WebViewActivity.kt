/*
 * Hosts a WebView that shows either a web page or a raw HTML string, chosen by the launcher
 * through the `start` helpers, and keeps its own stack of visited pages for the back button. The
 * intent extras are read in `exInitBundle`, the WebView is set up in `initView`, and the first
 * page is loaded in `init`. Each in-app navigation goes through `loadUrl`, which records the page.
 * A page can push share data and a share-icon request as handler messages to `exMessage`. A
 * refresh broadcast reloads the current page.
 */
package cn.mitalor.app.modules.common.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.mitalor.app.R
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.WCConstants
import cn.mitalor.app.core.WCJSBridge
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.loading
import cn.mitalor.app.http.net.WCAnalytics
import cn.mitalor.app.http.net.WCGeneralNet
import cn.mitalor.app.lib.LibOfUMeng
import cn.mitalor.app.view.WCNavigationBar

import com.torsano.lib.core.ible.IExReceive
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_webview.*

class WebViewActivity : WCBaseActivity(), IExReceive {

    companion object {
        /**
         * Fully qualified class name, used as a prefix so the extra keys and the broadcast action
         * below do not collide with other components' keys.
         */
        val TAG = WebViewActivity::class.java.name

        private val ACTION_REFRESH = "${TAG}_action_refresh"
        private val EXTRA_TYPE = "${TAG}_type"
        private val EXTRA_TITLE = "${TAG}_title"
        private val EXTRA_CONTENT = "${TAG}_content"

        /**
         * Launch types; `mType` uses them in `onPageFinished` to decide whether the navigation bar
         * is shown.
         */
        const val TYPE_DEFAULT = 0
        const val TYPE_ABOUT = 1
        const val TYPE_HELP_001 = 2
        const val TYPE_HELP_002 = 3
        const val TYPE_ACTIVITY = 4
        const val TYPE_VALUE_DETAIL = 5

        /**
         * Every `startOf*` helper funnels into here. `content` may be a URL or an HTML string;
         * `loadUrl` tells them apart by prefix.
         */
        fun start(activity: Activity, type: Int, content: String, title: String) {
            val bundle = Bundle()
            bundle.putInt(EXTRA_TYPE, type)
            bundle.putString(EXTRA_CONTENT, content)
            bundle.putString(EXTRA_TITLE, title)
            ExActivity.start(activity, WebViewActivity::class.java, bundle)
        }

        fun startOfDemo(activity: Activity) {
            start(activity, TYPE_DEFAULT,
                    WCConstants.Action.ACTION_H5_DEMO, "测试")
        }

        fun startOfDemo01(activity: Activity) {
            start(activity, TYPE_DEFAULT,
                    WCConstants.Action.ACTION_H5_DEMO_01, "测试01")
        }

        fun startOfActivity(activity: Activity, url: String) {
            start(activity, TYPE_DEFAULT,
                    url, "")
        }

        /**
         * Fills the two placeholders in the template, e.g. id "42" and VarietyCategoryId 7 turn
         * "{id}" into 42 and "{VarietyCategoryId}" into 7. The page is launched as
         * TYPE_VALUE_DETAIL, so the navigation bar stays hidden after it loads.
         */
        fun startOfValueDetail(activity: Activity, id:String, VarietyCategoryId:Int) {
            var url = WCConstants.Action.ACTION_H5_VALUE_DETAIL
                    .replace("{id}", id)
                    .replace("{VarietyCategoryId}", VarietyCategoryId.toString())
            start(activity, TYPE_VALUE_DETAIL,
                    url,"")
        }

        fun startOfAbout(activity: Activity) {
            start(activity, TYPE_ABOUT,
                    WCConstants.Action.ACTION_H5_ABOUT, "关于")
        }

        fun startOfHelp001(activity: Activity) {
            start(activity, TYPE_HELP_001,
                    WCConstants.Action.ACTION_H5_HELP_001, "在微信中快速打开示例资讯")
        }

        fun startOfHelp002(activity: Activity) {
            start(activity, TYPE_HELP_002,
                    WCConstants.Action.ACTION_H5_HELP_002, "示例资讯桌面快捷方式")
        }

        /**
         * The activity id is appended directly to the end of the base address.
         */
        fun startOfActivityAddMeet(activity: Activity, activityId: String) {
            start(activity, TYPE_DEFAULT,
                    WCConstants.Action.ACTION_H5_ACTIVITY_ADD_MEET + activityId, "")
        }

        fun startOfActivityAddMap(activity: Activity, activityId: String) {
            start(activity, TYPE_DEFAULT,
                    WCConstants.Action.ACTION_H5_ACTIVITY_ADD_MAP + activityId, "")
        }

        fun startOfActivityUserInterest(activity: Activity) {
            start(activity, TYPE_DEFAULT,
                    WCConstants.Action.ACTION_H5_USER_INTEREST, "")
        }

        /**
         * Broadcasts ACTION_REFRESH with an empty bundle; any open instance registered through
         * `onInitReceive` reloads its current page in `onReceive`.
         */
        fun sendRefresh(context: Context) {
            val bundle = Bundle()
            ExAndroid.sendBroadcast(ACTION_REFRESH, bundle)
        }
    }

    // Read from the intent in `exInitBundle`; consulted only when a page finishes loading.
    private var mType = TYPE_DEFAULT

    // Initial content from the launcher, either a URL or HTML markup; when null, `init` loads
    // nothing.
    private var mUrl: String? = null
    private var mTitle: String? = null

    // Built with the activity's handler, the same one whose messages arrive in `exMessage`.
    private val mJSBridge = WCJSBridge(getMHandler())
    // Back stack of loaded pages, newest last, used by `onBackPressed` in place of the WebView's
    // own history.
    private val mUrlList = mutableListOf<String>()

    // Last value passed to `loadUrl`, reloaded on refresh.
    private var mCurUrl: String? = null

    // Share data last supplied through messages 1001/1002; the share button acts only when the
    // target URL is non-null.
    private var mShareOfId:String? = null
    private var mShareOftargetUrl:String? = null
    private var mShareOfthumbImageUrl:String? = null
    private var mShareOftitle:String? = null
    private var mShareOfcontent:String? = null

    private var mShareOfType:String? = null

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
        // The share icon starts hidden, and `loadUrl` hides it again on every load; only message
        // 1003 makes it visible.
        navigationBar.getNavRightImg().visibility = View.GONE
        navigationBar.getNavRightImg().setImageResource(R.drawable.hd_ic_fx)
        navigationBar.getNavRightImg().setOnClickListener {
            // Null fields are sent to the share board as empty strings. A completed share reports
            // the stored id back to the server.
            if (mShareOftargetUrl != null) {
                LibOfUMeng.showShareBoard(mActivity,
                        mShareOftargetUrl?:"",
                        mShareOfthumbImageUrl?:"",
                        mShareOftitle?:"",
                        mShareOfcontent?:"",
                        object : UMShareListener {
                    override fun onResult(p0: SHARE_MEDIA?) {
                        WCGeneralNet.requestOfShareNotifyOfActivity(mShareOfId?:"")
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

    override fun exInitLayout(): Int {
        return R.layout.activity_webview
    }

    // Registers this activity as a receiver for the actions from `onInitReceive` before reading
    // the launch extras.
    override fun exInitBundle() {
        super.exInitBundle()
        exInitIEx(this)

        mUrl = intent.getStringExtra(EXTRA_CONTENT)
        mTitle = intent.getStringExtra(EXTRA_TITLE)
        mType = intent.getIntExtra(EXTRA_TYPE, TYPE_DEFAULT)

    }

    // The share library is initialised here so `onActivityResult` and the share board can use it
    // later. The loading indicator stays up until `onPageFinished` hides it.
    override fun exInitView() {
        super.exInitView()
        LibOfUMeng.init(WCApplication.context as WCApplication)
        loading(iv_loading)
        initView()
    }

    // Expects `exInitBundle` and `exInitView` to have run first, because it needs `mUrl` and a
    // configured WebView.
    override fun exInitAfter() {
        super.exInitAfter()
        init()
    }

    private fun init() {
        if (mUrl != null) {
            // The navigation bar stays hidden while the first page loads; `onPageFinished` then
            // shows or hides it depending on `mType`.
            hideNavigationBar()
            loadUrl(mUrl!!)
        }
    }

    // The `what` codes below are matched as plain integers; any other code is ignored.
    override fun exMessage(what: Int, msg: Message) {
        super.exMessage(what, msg)
        when (what) {
            // share data sent from the page
            1001 -> {
                val bundle = msg.data
                mShareOfId = bundle.getString("id")
                mShareOftargetUrl = bundle.getString("targetUrl")
                mShareOfthumbImageUrl = bundle.getString("thumbImageUrl")
                mShareOftitle = bundle.getString("title")
                mShareOfcontent = bundle.getString("content")
            }
            // share data sent from the page, opening the share board at once
            1002 -> {
                val bundle = msg.data
                mShareOfType = bundle.getString("type")
                mShareOfId = bundle.getString("id")
                mShareOftargetUrl = bundle.getString("targetUrl")
                mShareOfthumbImageUrl = bundle.getString("thumbImageUrl")
                mShareOftitle = bundle.getString("title")
                mShareOfcontent = bundle.getString("content")
                if (mShareOftargetUrl != null) {
                    LibOfUMeng.showShareBoard(mActivity,
                            mShareOftargetUrl?:"",
                            mShareOfthumbImageUrl?:"",
                            mShareOftitle?:"",
                            mShareOfcontent?:"",
                            object : UMShareListener {
                        override fun onResult(p0: SHARE_MEDIA?) {
                            WCAnalytics.onCourseShareEvent(mShareOfId)
                            WCGeneralNet.requestOfShareNotify(mShareOfType?:"", mShareOfId?:"")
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
            // show the share icon in the navigation bar
            1003 -> {
                // A false or missing flag leaves the icon as it is, so this message can only show
                // the icon, never hide it.
                val isShow = msg.data.getBoolean("isShow", false)
                if (isShow) {
                    mNavigationBar?.getNavRightImg()?.visibility = View.VISIBLE
                }
            }
        }
    }

    // Forwards results to the share library so it can finish share flows that returned from
    // another app.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LibOfUMeng.onActivityResult(mContext, requestCode, resultCode, data)
    }

    // With the stack [A, B, C], a back press removes C and reloads B without re-adding it, leaving
    // [A, B]; at [A], lastIndex is 0 and the activity finishes.
    override fun onBackPressed() {
        if (mUrlList.lastIndex == 0) {
            finish()
        } else {
            mUrlList.removeAt(mUrlList.lastIndex)
            val url = mUrlList[mUrlList.lastIndex]
            loadUrl(url, false)
        }
    }

    // Blanks the page, deletes all web storage data and destroys the WebView; any exception is
    // only printed, so teardown never crashes the activity.
    override fun onDestroy() {
        super.onDestroy()
        if (wv_content != null) {
            try {
                wv_content.loadDataWithBaseURL("", "", "text/html", "utf-8", null)
                WebStorage.getInstance().deleteAllData()
                wv_content.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Resumes the WebView both through a reflective lookup of `onResume` and through the direct
    // call; a failed lookup is printed and the direct call still runs.
    override fun onResume() {
        super.onResume()
        if (wv_content != null) {
            try {
                val mBuilt2 = wv_content.javaClass.getMethod("onResume")
                mBuilt2.invoke(wv_content, null as Array<Any>?)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            wv_content.onResume()
        }
    }

    // Same pattern as `onResume`, pausing the WebView when the activity pauses.
    override fun onPause() {
        super.onPause()
        if (wv_content != null) {
            try {
                val mBuilt = wv_content.javaClass.getMethod("onPause")
                mBuilt.invoke(wv_content, null as Array<Any>?)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            wv_content.onPause()
        }
    }

    override fun onInitReceive(): Array<String> {
        return arrayOf(ACTION_REFRESH)
    }

    // Reloading goes through `loadUrl` with isAdd true, so the current URL is appended to
    // `mUrlList` again, e.g. [A, B] becomes [A, B, B].
    override fun onReceive(intent: Intent) {
        when (intent.action) {
            ACTION_REFRESH -> {
                if (mUrl != null && mCurUrl != null) {
                    val url = mCurUrl?: mUrl!!
                    loadUrl(url)
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun initView() {
        // Software rendering is used while the first page loads; `onPageFinished` switches to
        // hardware rendering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wv_content.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        wv_content.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY

        // Exposes `mJSBridge` to page scripts under the name from APP_WEB_JS_ANDROID_API and gives
        // it this activity as its context.
        wv_content.addJavascriptInterface(mJSBridge, WCConstants.Global.APP_WEB_JS_ANDROID_API)
        mJSBridge.setContext(this)

        // Wipes the cache, form data, history, find matches and SSL choices left over from earlier
        // sessions before anything is loaded.
        wv_content.clearCache(true)
        wv_content.clearFormData()
        wv_content.clearHistory()
        wv_content.clearMatches()
        wv_content.clearSslPreferences()

        val webSettings = wv_content.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.defaultTextEncodingName = "UTF-8"
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.setUseWideViewPort(true)
        // 设置允许访问文件数据
        webSettings.allowFileAccess = true
        webSettings.loadWithOverviewMode = true
        webSettings.loadsImagesAutomatically = true
        // Flash
        webSettings.pluginState = WebSettings.PluginState.ON
        // 自适应屏幕
        webSettings.loadWithOverviewMode = true
        webSettings.setUseWideViewPort(true)

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        // Puts the app's own UA info in front of the WebView's default user agent, keeping the
        // default after a space.
        val ua = webSettings.userAgentString
        webSettings.userAgentString = WCConstants.Global.getWebviewUAInfo(getMContext()) + " " + ua

        wv_content.webViewClient = object : WebViewClient() {
            // Any SSL certificate error cancels the load.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                handler?.cancel()
            }

            // Returning true always stops the WebView's own navigation. Links judged outside by
            // `isOutsideLink` open in an external app through ACTION_VIEW; all others go through
            // `loadUrl`, so they are pushed onto `mUrlList`.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (WCConstants.API.isOutsideLink(url)) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) else loadUrl(url)
                return true
            }

            // Runs for every finished page, not only the first, so the navigation bar rule below
            // is applied again after each navigation.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                iv_loading.visibility = View.GONE
                wv_content.visibility = View.VISIBLE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    wv_content.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                when (mType) {
                    TYPE_VALUE_DETAIL -> hideNavigationBar()
                    TYPE_ACTIVITY -> {
                        // In TYPE_ACTIVITY mode, the bar is hidden only when the URL exactly
                        // equals ACTION_H5_ACTIVITY; any other page shows it.
                        when (url) {
                            WCConstants.Action.ACTION_H5_ACTIVITY -> hideNavigationBar()
                            else -> showNavigationBar()
                        }
                    }
                    else -> showNavigationBar()
                }
            }
        }

    }

    @JvmOverloads
    private fun loadUrl(url: String, isAdd:Boolean = true) {
        mCurUrl = url
        mNavigationBar?.getNavRightImg()?.visibility = View.GONE
        mNavigationBar?.getNavTitle()?.text = ""

        if (isAdd) {
            mUrlList.add(url)
        }
        // Only strings with a file, http or https prefix are loaded as addresses; anything else
        // falls through to the HTML branch below.
        if (url.startsWith("file://")) {
            wv_content.loadUrl(url)
        } else if (url.startsWith("http://")) {
            wv_content.loadUrl(url)
        } else if (url.startsWith("https://")) {
            wv_content.loadUrl(url)
        } else if(url.startsWith("file://")) {
            wv_content.loadUrl(url)
        } else {
            // anything that isn't a URL is shown as HTML content
            wv_content.loadDataWithBaseURL("", url, "text/html", "utf-8", null)
        }
    }
}

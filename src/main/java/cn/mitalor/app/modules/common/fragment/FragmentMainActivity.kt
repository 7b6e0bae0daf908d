/*
 * Hosts a WebView for one in-app H5 activity page and routes every other link away from it.
 * exInitViewed starts a loading animation and configures the WebView and its JavaScript bridge,
 * then exInitAfter loads the starting URL. Every navigation passes through loadUrl: the activity
 * URL loads in place and is pushed onto mUrlList, while any other URL opens WebViewActivity.
 * onPageFinished hides the spinner, reveals the WebView and shows the navigation bar only for
 * pages other than the activity URL, and onBackPressed steps back through mUrlList.
 */
package cn.mitalor.app.modules.common.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import cn.mitalor.app.R
import cn.mitalor.app.core.WCConstants
import cn.mitalor.app.core.WCJSBridge
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.core.base.WCBaseFragment
import cn.mitalor.app.ext.loading
import cn.mitalor.app.modules.common.activity.WebViewActivity
import cn.mitalor.app.view.WCNavigationBar

class FragmentMainActivity : WCBaseFragment() {

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
    }

    private var mUrl: String? = WCConstants.Action.ACTION_H5_ACTIVITY

    /**
     * Holds the latest URL passed to loadUrl, including URLs handed off to WebViewActivity.
     */
    private var mCurUrl: String? = null

    /**
     * Built at construction with the base class's mHandler; initView attaches the context and
     * fragment before exposing the bridge to pages.
     */
    private val mJSBridge = WCJSBridge(mHandler)

    /**
     * History stack for onBackPressed. loadUrl pushes only in its activity-URL branch, so every
     * entry equals WCConstants.Action.ACTION_H5_ACTIVITY.
     */
    private val mUrlList: MutableList<String> = mutableListOf()

    override fun exInitLayout(): Int {
        return R.layout.fragment_activity
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.iv_loading).loading()
        initView()
    }

    override fun exInitAfter() {
        super.exInitAfter()
        init()
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Renders in software until onPageFinished switches the view to a hardware layer.
            requireView().findViewById<WebView>(R.id.wv_content).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        mJSBridge.setContext(mActivity as WCBaseActivity)
        mJSBridge.setFragment(this)

        // Exposes mJSBridge to page scripts under the APP_WEB_JS_ANDROID_API name; scripts can
        // reach it only because JavaScript is enabled below.
        requireView().findViewById<WebView>(R.id.wv_content).addJavascriptInterface(mJSBridge, WCConstants.Global.APP_WEB_JS_ANDROID_API)
        requireView().findViewById<WebView>(R.id.wv_content).scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        requireView().findViewById<WebView>(R.id.wv_content).clearCache(true)
        requireView().findViewById<WebView>(R.id.wv_content).clearFormData()
        requireView().findViewById<WebView>(R.id.wv_content).clearHistory()
        requireView().findViewById<WebView>(R.id.wv_content).clearMatches()
        requireView().findViewById<WebView>(R.id.wv_content).clearSslPreferences()
        val webSettings = requireView().findViewById<WebView>(R.id.wv_content).settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.defaultTextEncodingName = "UTF-8"
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.useWideViewPort = true
        webSettings.allowFileAccess = true
        webSettings.loadWithOverviewMode = true
        webSettings.loadsImagesAutomatically = true
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        val ua = webSettings.userAgentString
        // Prepends the app's own UA info to the default user agent, separated by a space, so the
        // server receives both.
        webSettings.userAgentString = WCConstants.Global.getWebviewUAInfo(mContext) + " " + ua
        requireView().findViewById<WebView>(R.id.wv_content).webViewClient = object : WebViewClient() {

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Refuse pages whose certificate fails validation
                handler?.cancel()
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning true stops the WebView from loading the link itself. Outside links go
                // to an ACTION_VIEW intent; the rest go through loadUrl, which keeps only the
                // activity URL in this view.
                if (WCConstants.API.isOutsideLink(url)) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) else loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                requireView().findViewById<ImageView>(R.id.iv_loading).visibility = View.GONE
                requireView().findViewById<WebView>(R.id.wv_content).visibility = View.VISIBLE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    requireView().findViewById<WebView>(R.id.wv_content).setLayerType(View.LAYER_TYPE_HARDWARE, null)
                }
                // The bar is hidden on the activity page and shown for any other page that
                // finishes loading here.
                if (url == WCConstants.Action.ACTION_H5_ACTIVITY) {
                    hideNavigationBar()
                } else {
                    showNavigationBar()
                }
            }

        }
    }

    private fun init() {
        if (mUrl != null) {
            // Hides the bar before the first load, since the default start URL is the activity
            // page; onPageFinished makes the final choice.
            hideNavigationBar()
            loadUrl(mUrl!!)
        }
    }

    private fun loadUrl(url: String) {
        loadUrl(url, true)
    }

    private fun loadUrl(url: String, isAdd: Boolean) {
        mCurUrl = url
        // The right nav image is hidden on every navigation, and nothing in this class shows it
        // again.
        mNavigationBar?.navRightImg?.visibility = View.GONE
        when {
            // Any URL other than the activity one leaves this fragment: it opens WebViewActivity
            // and neither pushes onto mUrlList nor touches the WebView.
            url != WCConstants.Action.ACTION_H5_ACTIVITY -> {
                WebViewActivity.startOfActivity(mActivity, url)
            }
            else -> {
                // Back navigation passes false here, so reloading the previous entry does not push
                // it a second time.
                if (isAdd) {
                    mUrlList.add(url)
                }
                when {
                    url.startsWith("file://") -> {
                        requireView().findViewById<WebView>(R.id.wv_content).loadUrl(url)
                    }
                    url.startsWith("http://") -> {
                        requireView().findViewById<WebView>(R.id.wv_content).loadUrl(url)
                    }
                    url.startsWith("https://") -> {
                        requireView().findViewById<WebView>(R.id.wv_content).loadUrl(url)
                    }
                    url.startsWith("file://") -> {
                        requireView().findViewById<WebView>(R.id.wv_content).loadUrl(url)
                    }
                    else -> {
                        requireView().findViewById<WebView>(R.id.wv_content).loadDataWithBaseURL("", url, "text/html", "utf-8", null)
                    }
                }
            }
        }
    }

    fun onBackPressed(): Boolean {
        // Returns true when one entry remains, leaving the back press to the caller. Otherwise it
        // pops the top entry, reloads the new top and returns false. Example: [A, A] pops to [A],
        // reloads A and returns false; the next press sees lastIndex 0 and returns true.
        return if (mUrlList.lastIndex == 0) {
            true
        } else {
            mUrlList.removeAt(mUrlList.lastIndex)
            loadUrl(mUrlList[mUrlList.lastIndex], false)
            false
        }
    }

    companion object {

        val TAG: String = FragmentMainActivity::class.java.name

        /**
         * Arguments are an empty bundle; this fragment reads nothing from it.
         */
        fun newInstance(): FragmentMainActivity {
            val fragment = FragmentMainActivity()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }

    }
}

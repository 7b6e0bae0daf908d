/*
 * Shows the title and HTML text of one of today's items. start passes an id and a title,
 * exInitView shows the title at once, and exInitAfter requests the detail by id. onSuccess then
 * replaces the title with the server's and loads the HTML into the WebView.
 */
package cn.mitalor.app.modules.clazz.activity

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import cn.mitalor.app.R
import cn.mitalor.app.bean.response.clazz.NetClazzExpNewsDetailResponse
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.errorContentNew
import cn.mitalor.app.ext.isSuccessNew
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.net.WCClazzNet
import cn.mitalor.app.view.WCNavigationBar
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

/**
 * 今日新课文稿: the title and the text of one of today's audio items.
 */
class TodayNewClazzDetailActivity : WCBaseActivity(), ExHttp.RequestCallback {
    companion object {
        val TAG: String = TodayNewClazzDetailActivity::class.java.name
        private val EXTRA_ID = TAG + "_id"
        private val EXTRA_TITLE = TAG + "_title"
        /**
         * Request tag; onSuccess handles only responses carrying it.
         */
        private const val WHAT_GET_DETAIL = 1

        fun start(activity: Activity, id: String, title: String) {
            val bundle = Bundle()
            bundle.putString(EXTRA_ID, id)
            bundle.putString(EXTRA_TITLE, title)
            ExActivity.start(activity, TodayNewClazzDetailActivity::class.java, bundle)
        }
    }

    private var mId = ""

    /**
     * The theme is set before calling through, because Android applies it only to views inflated
     * afterwards, such as this layout.
     */
    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {
        setTheme(R.style.AppThemeWhite)
        return super.exInterceptOnCreateBefore(savedInstanceState)
    }

    override fun onInterceptGXNavigationBar(): Boolean = false

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.switchOfWhite()
        navigationBar.setTitle("文稿")
    }

    override fun exInitLayout(): Int = R.layout.activity_today_new_clazz_detail

    override fun exInitBundle() {
        super.exInitBundle()
        mId = intent.getStringExtra(EXTRA_ID) ?: ""
    }

    override fun exInitView() {
        super.exInitView()
        // Filled right away from the extra so the page has a title before the detail arrives.
        findViewById<TextView>(R.id.tv_today_detail_title).text = intent.getStringExtra(EXTRA_TITLE) ?: ""
    }

    override fun exInitAfter() {
        super.exInitAfter()
        WCClazzNet.requestOfGetExpNewsDetail(WHAT_GET_DETAIL, mId, this)
    }

    override fun onSuccess(response: ExResponse) {
        if (!checkHttpCallback() || response.what != WHAT_GET_DETAIL) return
        val detail = (response.response as? NetClazzExpNewsDetailResponse)?.data
        if (isSuccessNew(response) && detail != null) {
            // The server's title replaces the one from the extra, and becomes empty if Title is
            // null.
            findViewById<TextView>(R.id.tv_today_detail_title).text = detail.Title ?: ""
            // The HTML is loaded from a string with no base URL, so relative links in ContentNew
            // have nothing to resolve against. A null ContentNew gives a blank page.
            findViewById<WebView>(R.id.wv_today_detail_content)
                    .loadDataWithBaseURL(null, detail.ContentNew ?: "", "text/html", "utf-8", null)
        } else {
            errorContentNew(response)?.showToast()
        }
    }

    /**
     * Network errors leave the page showing only the title from the extra.
     */
    override fun onError(error: ExError?, status: Int, message: String?) {
    }
}

/*
 * Exposes a set of calls to page JavaScript through @JavascriptInterface, so a hosted web page can
 * read the logged-in user, change the title, open screens and set up sharing. The host must call
 * setContext, and setFragment when the page lives in a fragment, before the page uses navigation;
 * until then those calls do nothing. View changes are posted to mHandler. Share requests are
 * packed into Bundle messages tagged with the companion's WHAT codes, and the handler's owner
 * reads them.
 */
package cn.mitalor.app.core

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.webkit.JavascriptInterface

import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.core.base.WCBaseFragment
import cn.mitalor.app.http.WCConvert
import cn.mitalor.app.modules.common.activity.LoginActivity
import cn.mitalor.app.modules.common.activity.LookImageActivity
import cn.mitalor.app.modules.common.activity.MainActivity
import cn.mitalor.app.modules.common.activity.OrderActivity
import cn.mitalor.app.modules.common.activity.OrderDetailOfActivityActivity

import com.torsano.lib.core.utils.ExApp

/**
 * Posted runnables and sent messages run on mHandler's looper, not on the thread that invoked the
 * bridge.
 */
class WCJSBridge(private val mHandler: Handler) {

    private var mActivity: WCBaseActivity? = null // 关联Activity
    /**
     * When set, title changes go to the fragment, and goHome switches tabs instead of restarting
     * MainActivity.
     */
    private var mFragment: WCBaseFragment? = null // 关联Fragment

    fun setContext(activity: WCBaseActivity) {
        this.mActivity = activity
    }

    fun setFragment(fragment: WCBaseFragment) {
        this.mFragment = fragment
    }

    @JavascriptInterface
    fun showToast(message: String) {
        // 调用扩展包中的同名函数,而非本成员方法
        cn.mitalor.app.ext.showToast(message)
    }

    @JavascriptInterface
    fun isLogin(): Boolean {
        // Returns false when there is no application instance or no user.
        return WCApplication.instance?.adminUser?.isLogin() ?: false
    }

    @JavascriptInterface
    fun getUserId(): String {
        return WCApplication.instance?.adminUser?.uid ?: ""
    }

    @JavascriptInterface
    fun getUserInfo(): String {
        // When there is no application or user, the fallback string is converted in place of an
        // object.
        return WCConvert.getObj2String(WCApplication.instance?.adminUser?.userInfo ?: "")
    }

    @JavascriptInterface
    fun getUserInterest(): String {
        return WCConvert.getObj2String(WCApplication.instance?.adminUser?.interest ?: "")
    }

    @JavascriptInterface
    fun setNavgationTitle(title: String?) {
        // A page calls the bridge on the WebView's thread; views are touched on the UI thread.
        mHandler.post {
            // A null title is ignored rather than clearing the current one.
            if (title != null) {
                // The fragment takes precedence, so a page in a fragment never sets its host
                // activity's title.
                if (mFragment != null) {
                    mFragment?.setNavigationBarTitle(title)
                } else {
                    mActivity?.setNavigationBarTitle(title)
                }
            }
        }
    }

    // 跳转到活动订单详情
    @JavascriptInterface
    fun goOrderDetail(orderId: String) {
        // Without an activity this is a silent no-op; unlike the title call, it is not posted to
        // mHandler.
        if (mActivity != null) {
            OrderDetailOfActivityActivity.start(mActivity!!, orderId)
        }
    }

    // 点击电话号码
    @JavascriptInterface
    fun goTelPhone(phone: String) {
        if (mActivity != null) {
            ExApp.callPhone(mActivity!!, phone)
        }
    }

    // 浏览图片
    @JavascriptInterface
    fun goLookImage(position: Int, imageUrls: Array<String>) {
        if (mActivity != null) {
            LookImageActivity.start(mActivity!!, position, imageUrls)
        }
    }

    // 跳转订单列表
    @JavascriptInterface
    fun goOrderList() {
        if (mActivity != null) {
            OrderActivity.start(mActivity!!)
        }
    }

    // 后退
    @JavascriptInterface
    fun onBack() {
        // Posted so the back action runs on the handler's looper.
        mHandler.post { mActivity?.onBackPressed() }
    }

    // 回到首页
    @JavascriptInterface
    fun goHome() {
        mHandler.post {
            if (mActivity != null) {
                // With a fragment, only a MainActivity host switches tabs; any other host ignores
                // the call.
                if (mFragment != null) {
                    if (mActivity is MainActivity) {
                        (mActivity as MainActivity).switchOfNews(false)
                    }
                } else {
                    // With no fragment, MainActivity is started first and the current screen is
                    // then finished, so the page's activity leaves the stack.
                    MainActivity.startOfNews(mActivity!!)
                    mActivity?.finish()
                }
            }
        }
    }

    // 去登陆
    @JavascriptInterface
    fun goLogin() {
        if (mActivity != null) {
            LoginActivity.start(mActivity!!)
        }
    }

    // 设置分享(活动)
    @JavascriptInterface
    fun setShareOfActivity(id: String, targetUrl: String, thumbImageUrl: String, title: String, content: String) {
        // The receiver must read these exact Bundle keys for message 1001; all values are passed
        // as received, nulls included.
        val message = mHandler.obtainMessage(WCJSBridge.WHAT_MESSAGE_SET_SHARE_OF_CONTENT)
        val bundle = Bundle()
        bundle.putString("id", id)
        bundle.putString("targetUrl", targetUrl)
        bundle.putString("thumbImageUrl", thumbImageUrl)
        bundle.putString("title", title)
        bundle.putString("content", content)
        message.data = bundle
        mHandler.sendMessage(message)
    }

    // 显示分享
    @JavascriptInterface
    fun showShareBoard(type: String, id: String, targetUrl: String, thumbImageUrl: String, title: String, content: String) {
        // Same keys as setShareOfActivity plus "type", under message 1002.
        val message = mHandler.obtainMessage(WCJSBridge.WHAT_MESSAGE_SET_SHARE_OF_SHOW)
        val bundle = Bundle()
        bundle.putString("type", type)
        bundle.putString("id", id)
        bundle.putString("targetUrl", targetUrl)
        bundle.putString("thumbImageUrl", thumbImageUrl)
        bundle.putString("title", title)
        bundle.putString("content", content)
        message.data = bundle
        mHandler.sendMessage(message)
    }

    // 设置分享是否显示(活动)
    @JavascriptInterface
    fun setShareOfActivityIsShow(isShow: Boolean) {
        // Only the "isShow" boolean is sent, under message 1003.
        val message = mHandler.obtainMessage(WCJSBridge.WHAT_MESSAGE_SET_SHARE_OF_IS_SHOW)
        val bundle = Bundle()
        bundle.putBoolean("isShow", isShow)
        message.data = bundle
        mHandler.sendMessage(message)
    }

    companion object {
        private val TAG = WCJSBridge::class.java.name

        /**
         * These codes must match the cases in the handler that owns mHandler.
         */
        const val WHAT_MESSAGE_SET_SHARE_OF_CONTENT = 1001
        const val WHAT_MESSAGE_SET_SHARE_OF_SHOW = 1002
        const val WHAT_MESSAGE_SET_SHARE_OF_IS_SHOW = 1003
    }
}

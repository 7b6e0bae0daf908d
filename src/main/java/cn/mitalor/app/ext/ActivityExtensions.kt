/*
 * Adds HTTP-result and lifecycle helpers to WCBaseActivity. The response checks and error-text
 * lookups delegate straight to WCHttp, and the finish helpers set an activity result and close the
 * screen. checkHttpCallback and checkUserLogin read the activity's mIsDestroy flag, so callbacks
 * can drop their work on a destroyed screen. The top-level functions at the end repeat each helper
 * with the activity as the first parameter, under Of-suffixed JVM names for Java callers.
 */
package cn.mitalor.app.ext

import android.app.Activity
import android.content.Intent

import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.WCHttp
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.modules.common.activity.LoginActivity

import com.torsano.lib.http.entry.ExResponse

// 通用请求

/**
 * 返回是否成功.
 */
fun WCBaseActivity.isSuccess(response: ExResponse): Boolean = WCHttp.isSuccess(response)

/**
 * 新接口是否成功.
 */
fun WCBaseActivity.isSuccessNew(response: ExResponse): Boolean = WCHttp.isSuccessNew(response)

/**
 * 适应通用错误返回.
 */
fun WCBaseActivity.errorContent(response: ExResponse): String? = WCHttp.errorContent(response)

/**
 * 适应新的通用错误返回.
 */
fun WCBaseActivity.errorContentNew(response: ExResponse): String? = WCHttp.errorContentNew(response)

/**
 * 页面保存返回.
 */
fun WCBaseActivity.finishWithSuccess() {
    // An empty Intent is passed, so the caller receives a non-null data intent along with
    // RESULT_OK.
    setResult(Activity.RESULT_OK, Intent())
    finish()
}

/**
 * 页面取消保存返回.
 */
fun WCBaseActivity.finishWithCancel() {
    setResult(Activity.RESULT_CANCELED, Intent())
    finish()
}

// 常规请求

/**
 * 常规请求检查回调.
 */
fun WCBaseActivity.checkHttpCallback(): Boolean = !this@checkHttpCallback.mIsDestroy

/**
 * 常规检查用户登录性.
 */
fun WCBaseActivity.checkUserLogin(): Boolean = checkUserLogin(true)

/**
 * 常规检查用户登录性,
 * [isLogin] 是否要启动登录页面.
 */
fun WCBaseActivity.checkUserLogin(isLogin: Boolean): Boolean {
    // A destroyed activity counts as not logged in, and no login screen is started from it.
    if (this@checkUserLogin.mIsDestroy) {
        return false
    }
    val adminUser = WCApplication.instance?.adminUser
    // A null admin user passes the check; only a present user whose isLogin() returns false fails
    // it.
    if (adminUser != null && !adminUser.isLogin()) {
        if (isLogin) LoginActivity.start(this@checkUserLogin)
        return false
    }
    return true
}

// The same calls in plain form, the activity passed first.
@JvmName("isSuccessOf") fun isSuccess(activity: WCBaseActivity, response: ExResponse): Boolean = activity.isSuccess(response)
@JvmName("isSuccessNewOf") fun isSuccessNew(activity: WCBaseActivity, response: ExResponse): Boolean = activity.isSuccessNew(response)
@JvmName("errorContentOf") fun errorContent(activity: WCBaseActivity, response: ExResponse): String? = activity.errorContent(response)
@JvmName("errorContentNewOf") fun errorContentNew(activity: WCBaseActivity, response: ExResponse): String? = activity.errorContentNew(response)
@JvmName("finishWithSuccessOf") fun finishWithSuccess(activity: WCBaseActivity) = activity.finishWithSuccess()
@JvmName("finishWithCancelOf") fun finishWithCancel(activity: WCBaseActivity) = activity.finishWithCancel()
@JvmName("checkHttpCallbackOf") fun checkHttpCallback(activity: WCBaseActivity): Boolean = activity.checkHttpCallback()
@JvmName("checkUserLoginOf") fun checkUserLogin(activity: WCBaseActivity, isLogin: Boolean = true): Boolean = activity.checkUserLogin(isLogin)

/*
 * Gives WCBaseFragment the same HTTP helpers that the activity extensions give WCBaseActivity.
 * Response checks and error text come from WCHttp, while checkHttpCallback and checkUserLogin
 * consult the fragment's mIsDestroy flag. There are no finish helpers here. The trailing
 * Of-suffixed top-level functions repeat each helper with the fragment as the first parameter.
 */
package cn.mitalor.app.ext

import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.WCHttp
import cn.mitalor.app.core.base.WCBaseFragment
import cn.mitalor.app.modules.common.activity.LoginActivity

import com.torsano.lib.http.entry.ExResponse

// 通用请求

/**
 * 返回是否成功.
 */
fun WCBaseFragment.isSuccess(response: ExResponse): Boolean = WCHttp.isSuccess(response)

/**
 * 适应新的通用.
 */
fun WCBaseFragment.isSuccessNew(response: ExResponse): Boolean = WCHttp.isSuccessNew(response)

/**
 * 适应通用错误返回.
 */
fun WCBaseFragment.errorContent(response: ExResponse): String? = WCHttp.errorContent(response)

/**
 * 适应新的通用错误返回.
 */
fun WCBaseFragment.errorContentNew(response: ExResponse): String? = WCHttp.errorContentNew(response)

// 常规请求

/**
 * 常规请求检查回调.
 */
fun WCBaseFragment.checkHttpCallback(): Boolean = !this@checkHttpCallback.mIsDestroy

/**
 * 常规检查用户登录性.
 */
fun WCBaseFragment.checkUserLogin(): Boolean = checkUserLogin(true)

/**
 * 常规检查用户登录性,
 * [isLogin] 是否要启动登录页面.
 */
fun WCBaseFragment.checkUserLogin(isLogin: Boolean): Boolean {
    if (this@checkUserLogin.mIsDestroy) {
        return false
    }
    val adminUser = WCApplication.instance?.adminUser
    // As in the activity version, a missing admin user is treated as logged in; only an existing
    // user reporting not logged in returns false.
    if (adminUser != null && !adminUser.isLogin()) {
        // The login screen is started from the host activity, and the !! throws if the fragment is
        // not attached to one at this point.
        if (isLogin) LoginActivity.start(this@checkUserLogin.activity!!)
        return false
    }
    return true
}

// The same calls in plain form, the fragment passed first.
@JvmName("isSuccessOf") fun isSuccess(fragment: WCBaseFragment, response: ExResponse): Boolean = fragment.isSuccess(response)
@JvmName("isSuccessNewOf") fun isSuccessNew(fragment: WCBaseFragment, response: ExResponse): Boolean = fragment.isSuccessNew(response)
@JvmName("errorContentOf") fun errorContent(fragment: WCBaseFragment, response: ExResponse): String? = fragment.errorContent(response)
@JvmName("errorContentNewOf") fun errorContentNew(fragment: WCBaseFragment, response: ExResponse): String? = fragment.errorContentNew(response)
@JvmName("checkHttpCallbackOf") fun checkHttpCallback(fragment: WCBaseFragment): Boolean = fragment.checkHttpCallback()
@JvmName("checkUserLoginOf") fun checkUserLogin(fragment: WCBaseFragment, isLogin: Boolean = true): Boolean = fragment.checkUserLogin(isLogin)

/*
 * Holds the signed-in account's id, token, push code, profile and interest choice in memory, and
 * mirrors the id, profile and interest into preferences as JSON. login copies a server response
 * into the fields and then persists it through updateUserInfo and updateUserInterest. loadUserInfo
 * reads the same three preference keys back at start-up, and logout blanks them and resets the
 * fields. uid must be set before updateUserInterest can persist anything, which is why login
 * stores the profile first.
 */
package cn.mitalor.app.core

import cn.mitalor.app.bean.UserInfo
import cn.mitalor.app.bean.response.common.NetLoginResponse
import cn.mitalor.app.ext.replaceParams
import cn.mitalor.app.http.WCConvert
import com.torsano.lib.core.utils.ExIs
import com.torsano.lib.core.utils.ExPreference

/** Admin管理员 **/
class WCAdminUser {

    /** 用户ID **/
    var uid: String = ""
    /** 推送设备码 **/
    var cid: String = ""
    var token: String = ""
    /** 是否已做过兴趣选择 **/
    var isinterest: Int? = null
    /** 用户基本信息 **/
    var userInfo: UserInfo? = null
    /** 用户兴趣选择 **/
    var interest: UserInfo.Interest? = null

    // 获取服务器头像
    val userAvatar: String get() = replaceParams(WCConstants.Action.ACTION_User_Avatar_user_id, "user_id", uid)

    // 登录/注册(网络交互成功后)
    fun login(netLoginResponse: NetLoginResponse?) {
        // A null response leaves every field as it was.
        if (netLoginResponse != null) {
            isinterest = netLoginResponse.isinterest
            interest = netLoginResponse.interest

            // The profile must be stored before the interest, because updateUserInterest only
            // writes preferences once uid is non-empty, and uid is taken from info.user_id here.
            updateUserInfo(netLoginResponse.info)
            updateUserInterest(netLoginResponse.interest)
        }
    }

    // 注销登录(本地操作 )
    fun logout(): Boolean {
        // The keys are overwritten with empty strings rather than removed, so a later loadUserInfo
        // reads an empty uid and isLogin returns false; cid is not reset here.
        return try {
            ExPreference.putString(WCConstants.Config.PRE_TAG_APP_ACCOUNT_UID, "")
            ExPreference.putString(WCConstants.Config.PRE_TAG_APP_ACCOUNT_INFO_ABOUT, "")
            ExPreference.putString(WCConstants.Config.PRE_TAG_APP_ACCOUNT_INFO_INTEREST, "")
            uid = ""
            token = ""

            userInfo = null
            isinterest = null
            interest = null

            true
        } catch (e: Exception) {
            false
        }
    }

    // 判断是否已登录
    fun isLogin(): Boolean = when {
        // Both a non-empty uid and a loaded profile are needed; for example, uid "42" with
        // userInfo null gives false.
        uid.isEmpty() -> false
        else -> userInfo != null
    }

    /** 加载数据 **/
    fun loadUserInfo() {
        uid = ExPreference.getString(WCConstants.Config.PRE_TAG_APP_ACCOUNT_UID, "")
        val jsonUserInfo = ExPreference.getString(WCConstants.Config.PRE_TAG_APP_ACCOUNT_INFO_ABOUT)
        // The stored profile is assigned only when ExIs.isEmpty rejects the parsed result as
        // empty, otherwise the field keeps its current value; the interest below works the same
        // way.
        val resultU = WCConvert.getString2Cls(jsonUserInfo, UserInfo().javaClass)
        if (!ExIs.isEmpty(resultU)) {
            userInfo = resultU
        }

        val jsonUserInterest = ExPreference.getString(WCConstants.Config.PRE_TAG_APP_ACCOUNT_INFO_INTEREST)
        val resultI = WCConvert.getString2Cls(jsonUserInterest, UserInfo.Interest().javaClass)
        if (!ExIs.isEmpty(resultI)) {
            interest = resultI
        }
    }

    /** 加载推送设备码 **/
    fun loadCID(id: String) {
        cid = id
    }

    /** 更新个人信息**/
    fun updateUserInfo(info: UserInfo?) {
        if (info != null) {
            userInfo = info
            // A profile without user_id sets uid to "" and skips writing to preferences, so
            // isLogin then returns false.
            uid = userInfo?.user_id ?: ""

            if (uid.isNotEmpty()) {
                ExPreference.putString(WCConstants.Config.PRE_TAG_APP_ACCOUNT_UID, uid)
                if (userInfo != null) {
                    val jsonUserInfo = WCConvert.getObj2String(userInfo!!)
                    ExPreference.putString(WCConstants.Config.PRE_TAG_APP_ACCOUNT_INFO_ABOUT, jsonUserInfo)
                }
            }
        }
    }

    /** 更新兴趣选择**/
    fun updateUserInterest(info: UserInfo.Interest?) {
        if (info != null) {
            interest = info

            // The interest is kept in memory even when uid is empty, but it is written to
            // preferences only once an account id exists.
            if (uid.isNotEmpty() && interest != null) {
                val jsonUserInterest = WCConvert.getObj2String(interest!!)
                ExPreference.putString(WCConstants.Config.PRE_TAG_APP_ACCOUNT_INFO_INTEREST, jsonUserInterest)
            }
        }
    }

}

/*
 * Lets the signed-in user set a new password. onClick checks that both fields are filled in and
 * match, then requestOfChangeUserPwd sends the password and the current user's uid through
 * WCUserNet. The reply arrives in onSuccess or onError, matched by WHAT_REQUEST_CHANGE_USER_PWD.
 * Only a success code closes the screen, and every failure keeps it open with a toast.
 */
package cn.mitalor.app.modules.common.activity

import android.app.Activity
import android.os.Bundle
import android.view.View

import cn.mitalor.app.R
import cn.mitalor.app.bean.response.common.NetUserPwdResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.checkSuccess
import cn.mitalor.app.ext.isSuccess
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.net.WCUserNet
import cn.mitalor.app.view.WCNavigationBar

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

import kotlinx.android.synthetic.main.activity_info_user_change_pwd.*

/**
 * 个人中心-修改密码
 */
class InfoUserChangePWDActivity : WCBaseActivity(), View.OnClickListener, ExHttp.RequestCallback {

    companion object {
        val TAG: String = InfoUserChangePWDActivity::class.java.name
        private val WHAT_REQUEST_CHANGE_USER_PWD = 1

        fun start(activity: Activity) {
            val bundle: Bundle = Bundle()
            ExActivity.start(activity, InfoUserChangePWDActivity::class.java, bundle)
        }
    }

    override fun onInterceptGXNavigationBar(): Boolean = false

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle(R.string.title_user_change_pwd)
    }

    override fun exInitLayout(): Int = R.layout.activity_info_user_change_pwd

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()
        tv_ok.setOnClickListener(this)
    }

    override fun exInitAfter() {
        super.exInitAfter()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_ok -> {
                val pwd: String = et_pwd_input.text.toString()
                val pwdR: String = et_pwd_input_re.text.toString()
                // Checks run in order and stop at the first failure: empty password, then empty
                // confirmation, then mismatch. For example, "abc" and "abd" reach the third case,
                // so no request is sent.
                when {
                    pwd.isEmpty() -> {
                        showToast("密码不能为空")
                    }
                    pwdR.isEmpty() -> {
                        showToast("确认密码不能为空")
                    }
                    pwd != pwdR -> {
                        showToast("密码输入不一致")
                    }
                    else -> {
                        requestOfChangeUserPwd(pwd)
                    }
                }
            }

        }
    }

    override fun onSuccess(response: ExResponse) {
        // Returns early when checkHttpCallback(this) fails.
        if (!checkHttpCallback(this)) return
        when (response.what) {
            WHAT_REQUEST_CHANGE_USER_PWD -> {
                if (isSuccess(this, response)) {
                    // A reply of any other type is ignored, and no toast is shown.
                    if (response.response is NetUserPwdResponse) {
                        val netResponse: NetUserPwdResponse = response.response as NetUserPwdResponse
                        val code: String? = netResponse.code
                        // Only a success code toasts and closes the screen. Any other code leaves
                        // the screen open with a failure message.
                        if (code != null && code.checkSuccess()) {
                            showToast("密码修改成功")
                            finish()
                        } else {
                            showToast("密码修改失败")
                        }
                    }
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) return
        when (error?.what) {
            WHAT_REQUEST_CHANGE_USER_PWD -> {
                // Prefers the message passed with the error. If that message is null or empty, it
                // falls back to the generic failure text.
                showToast(if (message.isNullOrEmpty()) "密码修改失败" else message!!)
            }
        }
    }


    private fun requestOfChangeUserPwd(pwd: String) {
        // The uid is read from WCApplication.instance.adminUser when the request is sent. If the
        // instance, the user or the uid is null, an empty string is sent instead. Only the new
        // password is sent, not its confirmation.
        WCUserNet.requestOfPwd(
            WHAT_REQUEST_CHANGE_USER_PWD,
            WCApplication.instance?.adminUser?.uid ?: "",
            pwd,
            this
        )
    }


}

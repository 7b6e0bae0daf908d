/*
 * Signs a user in with a phone number and password. exInitView wires the password visibility
 * toggle and the login, register and forgot-password buttons. Login checks both fields, then sends
 * a request whose reply comes back through onSuccess, matched by its request code. On a success
 * code the account is stored through adminUser.login, and web views, the me fragment and the main
 * activity's news are told to refresh. The interest page opens when the reply does not mark
 * interest as set, and then the screen closes.
 */
package cn.mitalor.app.modules.common.activity

import android.app.Activity
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.response.common.NetLoginResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.isSuccess
import cn.mitalor.app.ext.checkSuccess
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.ext.getTagBoolean
import cn.mitalor.app.http.net.WCUserNet
import cn.mitalor.app.modules.common.fragment.FragmentMainMe

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

/**
 * description：登录页面
 */
class LoginActivity : WCBaseActivity(), View.OnClickListener, ExHttp.RequestCallback {

    companion object {
        val TAG = LoginActivity::class.java.getName()

        /**
         * Request code used to match the login reply in onSuccess and onError.
         */
        private val WHAT_REQUEST_USER_LOGIN = 0x0001


        fun start(activity: Activity) {
            val bundle = Bundle()
            ExActivity.start(activity, LoginActivity::class.java, bundle)
        }
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_login
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()
        findViewById<ImageView>(R.id.iv_hide_pwd).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_login).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_new_register).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_forget_pwd).setOnClickListener(this)
    }

    override fun exInitAfter() {
        super.exInitAfter()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_hide_pwd -> {
                // The image view's own tag under R.id.iv_hide_pwd records whether the password is
                // shown. True means shown, so this tap hides it and stores false.
                var isSel = getTagBoolean(v, R.id.iv_hide_pwd)
                if (isSel) {
                    findViewById<ImageView>(R.id.iv_hide_pwd).setImageResource(R.drawable.icon_login_hide_pwd)
                    findViewById<ImageView>(R.id.iv_hide_pwd).setTag(R.id.iv_hide_pwd, false)

                    // PasswordTransformationMethod masks the characters, while
                    // HideReturnsTransformationMethod below shows them as typed.
                    findViewById<EditText>(R.id.et_pwd_input).setTransformationMethod(PasswordTransformationMethod.getInstance())
                } else {
                    findViewById<ImageView>(R.id.iv_hide_pwd).setImageResource(R.drawable.icon_register_show_pwd)
                    findViewById<ImageView>(R.id.iv_hide_pwd).setTag(R.id.iv_hide_pwd, true)

                    findViewById<EditText>(R.id.et_pwd_input).setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                }
            }
            R.id.tv_login -> {
                requestOfLogin()
            }
            R.id.tv_new_register -> {
                RegisterActivity.start(mActivity)
            }
            R.id.tv_forget_pwd -> {
                ForgetPWDActivity.start(mActivity)
            }
        }
    }

    override fun onSuccess(response: ExResponse) {
        if (checkHttpCallback(this)) {
            when (response.what) {
                WHAT_REQUEST_USER_LOGIN -> {
                    if (isSuccess(this, response)) {
                        if (response.response is NetLoginResponse) {
                            val netResponse = response.response as NetLoginResponse
                            // A null code, or one that checkSuccess rejects, takes the failure
                            // toast, using the server message when present.
                            if (netResponse?.code != null && checkSuccess(netResponse.code)) {
                                showToast("登录成功")
                                // The reply is stored before the refresh calls below run. If the
                                // application instance or user is null, login is skipped but the
                                // refreshes and finish still happen.
                                WCApplication.getInstance()?.adminUser?.login(netResponse)

                                // 刷新我的数据
                                WebViewActivity.sendRefresh(mContext)
                                FragmentMainMe.sendOfRefresh(mContext)
                                MainActivity.sendRefreshNews(mContext)

                                // 打开选择兴趣
                                if (netResponse?.isinterest == null || netResponse?.isinterest != 1) {
                                    // Opened when isinterest is null or anything other than 1;
                                    // with 1 the user goes straight back.
                                    WebViewActivity.startOfActivityUserInterest(mActivity)
                                }

                                // finish closes only this screen; the interest page started above
                                // stays open.
                                finish()
                            } else {
                                showToast(netResponse?.msg ?: "登录失败")
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (checkHttpCallback(this)) {
            when (error?.what) {
                WHAT_REQUEST_USER_LOGIN -> {
                }
            }
        }
    }

    /**************** private ****************/

    private fun requestOfLogin() {
        val phoneNo = findViewById<EditText>(R.id.et_phone_input).text.toString()
        val pwdNo = findViewById<EditText>(R.id.et_pwd_input).text.toString()
        // Only emptiness is checked, with the phone field tested first; any non-empty text is sent
        // as typed.
        if (phoneNo.length == 0) {
            showToast("手机号不能为空")
        } else if (pwdNo.length == 0) {
            showToast("密码不能为空")
        } else {
            WCUserNet.requestOfLogin(WHAT_REQUEST_USER_LOGIN, phoneNo, pwdNo, this)
        }
    }
}

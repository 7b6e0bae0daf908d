/*
 * Lets a user reset a forgotten password by phone number. One button asks for a verification code,
 * and another submits the phone number, the code and the new password twice. Both requests go
 * through WCUserNet with this activity as the callback, and the request tag that comes back in
 * response.what tells onSuccess which reply it is handling. When a code request succeeds, a
 * countdown starts: handler messages run through exMessage once per second and keep the code
 * button disabled until mGetCode reaches zero.
 */
package cn.mitalor.app.modules.common.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Message
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import cn.mitalor.app.R
import cn.mitalor.app.bean.response.common.NetCaptchaResponse
import cn.mitalor.app.bean.response.common.NetUserPwdFindResponse
import cn.mitalor.app.core.WCConstants
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.checkSuccess
import cn.mitalor.app.ext.getTagBoolean
import cn.mitalor.app.ext.isSuccess
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.net.WCUserNet

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

import kotlinx.android.synthetic.main.activity_forget_pwd.*

/**
 * 忘记密码
 */
class ForgetPWDActivity : WCBaseActivity(), View.OnClickListener, ExHttp.RequestCallback {

    // Seconds left on the code-button countdown. It is reset to the configured start only when a
    // code request succeeds, then lowered by one on each tick in exMessage.
    private var mGetCode: Int = WCConstants.Global.CONFIG_GET_CODE_TIME

    companion object {
        val TAG: String = ForgetPWDActivity::class.java.name
        /**
         * Request tags come back in response.what so that onSuccess can route each reply.
         * WHAT_MESSAGE_GET_CODE is a handler message code, and only exMessage checks it.
         */
        private val WHAT_REQUEST_USER_FIND_PWD: Int = 1
        private val WHAT_REQUEST_USER_GET_CODE: Int = 2
        private val WHAT_MESSAGE_GET_CODE: Int = 1001
        /**
         * Opens the screen with an empty bundle, and exInitBundle reads nothing from it.
         */
        fun start(activity: Activity) {
            val bundle: Bundle = Bundle()
            ExActivity.start(activity, ForgetPWDActivity::class.java, bundle)
        }
    }

    override fun exInitLayout(): Int = R.layout.activity_forget_pwd

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()
        iv_hide_pwd.setOnClickListener(this)
        iv_hide_pwd_re.setOnClickListener(this)
        tv_get_code.setOnClickListener(this)
        tv_ok.setOnClickListener(this)
        tv_now_login.setOnClickListener(this)
    }

    override fun exInitAfter() {
        super.exInitAfter()
    }

    // Each tick disables the code button and lowers mGetCode by one. At zero it restores the
    // button; otherwise it shows the seconds left and schedules the next tick one second later.
    // With a start value of 3, the ticks show 等待(2), then 等待(1), and the third tick re-enables the
    // button. The button stays enabled for the first second after a success, until the first tick
    // arrives.
    @SuppressLint("SetTextI18n")
    override fun exMessage(what: Int, msg: Message) {
        super.exMessage(what, msg)
        when (what) {
            WHAT_MESSAGE_GET_CODE -> {
                tv_get_code.isEnabled = false
                mGetCode--
                when (mGetCode) {
                    0 -> {
                        tv_get_code.isEnabled = true
                        tv_get_code.text = "获取验证码"
                    }
                    else -> {
                        tv_get_code.text = "等待(${mGetCode})"
                        mHandler.sendEmptyMessageDelayed(WHAT_MESSAGE_GET_CODE, 1000)
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_hide_pwd -> {
                // The tag under R.id.iv_hide_pwd records whether the password is shown. If it is
                // true, the field goes back to masked input with the hide icon; otherwise the text
                // is revealed, the show icon is set and true is stored.
                val isSel: Boolean = v.getTagBoolean(R.id.iv_hide_pwd)
                when (isSel) {
                    true -> {
                        iv_hide_pwd.setImageResource(R.drawable.icon_login_hide_pwd)
                        iv_hide_pwd.setTag(R.id.iv_hide_pwd, false)
                        et_pwd_input.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    else -> {
                        iv_hide_pwd.setImageResource(R.drawable.icon_register_show_pwd)
                        iv_hide_pwd.setTag(R.id.iv_hide_pwd, true)
                        et_pwd_input.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    }
                }
            }
            // Same toggle as above, but for the confirmation field. It uses its own tag key, so
            // the two fields switch independently.
            R.id.iv_hide_pwd_re -> {
                val isSel: Boolean = v.getTagBoolean(R.id.iv_hide_pwd_re)
                when (isSel) {
                    true -> {
                        iv_hide_pwd_re.setImageResource(R.drawable.icon_login_hide_pwd)
                        iv_hide_pwd_re.setTag(R.id.iv_hide_pwd_re, false)
                        et_pwd_input_re.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    else -> {
                        iv_hide_pwd_re.setImageResource(R.drawable.icon_register_show_pwd)
                        iv_hide_pwd_re.setTag(R.id.iv_hide_pwd_re, true)
                        et_pwd_input_re.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    }
                }
            }

            R.id.tv_get_code -> {
                requestOfGetCode()
            }

            R.id.tv_ok -> {
                requestOfPwdFind()
            }
            R.id.tv_now_login -> {
                finish()
            }
            else -> {
            }
        }
    }

    override fun onSuccess(response: ExResponse) {
        // Returns early when checkHttpCallback(this) fails.
        if (!checkHttpCallback(this)) return
        when (response.what) {
            WHAT_REQUEST_USER_FIND_PWD -> {
                if (isSuccess(this, response)) {
                    if (response.response is NetUserPwdFindResponse) {
                        val netResponse: NetUserPwdFindResponse = response.response as NetUserPwdFindResponse
                        val code: String? = netResponse.code
                        // The server message is shown in a toast either way, but only a success
                        // code also closes the screen.
                        if (code != null && code.checkSuccess()) {
                            netResponse.msg?.let { showToast(it) }
                            finish()
                        } else {
                            netResponse.msg?.let { showToast(it) }
                        }
                    }
                }
            }

            WHAT_REQUEST_USER_GET_CODE -> {
                if (isSuccess(this, response)) {
                    if (response.response is NetCaptchaResponse) {
                        val netResponse: NetCaptchaResponse = response.response as NetCaptchaResponse
                        val code: String? = netResponse.code
                        if (code != null && code.checkSuccess()) {
                            netResponse.msg?.let { showToast(it) }
                            // Restarts the countdown from the top. Removing any pending tick first
                            // stops a second successful request from running two chains, which
                            // would count down twice per second.
                            mGetCode = WCConstants.Global.CONFIG_GET_CODE_TIME
                            mHandler.removeMessages(WHAT_MESSAGE_GET_CODE)
                            mHandler.sendEmptyMessageDelayed(WHAT_MESSAGE_GET_CODE, 1000)
                        } else {
                            netResponse.msg?.let { showToast(it) }
                        }
                    }
                }
            }

        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) return
        when (error?.what) {
            WHAT_REQUEST_USER_FIND_PWD -> {

            }
            WHAT_REQUEST_USER_GET_CODE -> {

            }
        }
    }


    // Fields are checked in order, and only the first empty one is reported. The request goes out
    // only when all four fields are non-empty, with the new password before its confirmation and
    // the code last.
    private fun requestOfPwdFind() {
        val phoneNo: String = et_phone_input.text.toString()
        val phoneCode: String = et_phone_code.text.toString()
        val pwdNo: String = et_pwd_input.text.toString()
        val pwdReNo: String = et_pwd_input_re.text.toString()
        when {
            phoneNo.isEmpty() -> showToast("手机号不能为空")
            phoneCode.isEmpty() -> showToast("验证码不能为空")
            pwdNo.isEmpty() -> showToast("密码不能为空")
            pwdReNo.isEmpty() -> showToast("确认密码不能为空")
            else -> {
                WCUserNet.requestOfPwdFind(WHAT_REQUEST_USER_FIND_PWD, phoneNo, pwdNo, pwdReNo, phoneCode, this)
            }
        }

    }

    // Only the phone number is checked here. The countdown does not start until the server replies
    // with a success code.
    private fun requestOfGetCode() {
        val phoneNo: String = et_phone_input.text.toString()
        when {
            phoneNo.isEmpty() -> showToast("手机号不能为空")
            else -> {
                WCUserNet.requestOfFindPwdCaptcha(WHAT_REQUEST_USER_GET_CODE, phoneNo, this)
            }
        }
    }

}

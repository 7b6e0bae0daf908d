/*
 * Handles phone registration with a verification code and a password. A code request that the
 * server accepts starts a one-second countdown driven by handler messages, and the button stays
 * disabled until the countdown ends. A successful registration logs the user in with the returned
 * info, tells the web view, the "me" fragment and the main screen to refresh, then opens the
 * user-interest page and closes. A tag stored on the eye icon tracks whether the password is
 * shown.
 */
package cn.mitalor.app.modules.common.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Message
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.response.common.NetCaptchaResponse
import cn.mitalor.app.bean.response.common.NetLoginResponse
import cn.mitalor.app.bean.response.common.NetRegisterResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.WCConstants
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.checkSuccess
import cn.mitalor.app.ext.getTagBoolean
import cn.mitalor.app.ext.isSuccess
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.net.WCUserNet
import cn.mitalor.app.modules.common.fragment.FragmentMainMe

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

class RegisterActivity : WCBaseActivity(), View.OnClickListener, ExHttp.RequestCallback {


    companion object {

        val TAG: String = RegisterActivity::class.java.name
        /**
         * Starts the screen with an empty Bundle, so it reads no extras.
         */
        fun start(activity: Activity) {
            val intent = Bundle()
            ExActivity.start(activity, RegisterActivity::class.java, intent)
        }

        /**
         * Request codes route HTTP callbacks, while WHAT_MESSAGE_GET_CODE is a separate handler
         * message id for the countdown.
         */
        private const val WHAT_REQUEST_USER_REGISTER = 1
        private const val WHAT_REQUEST_USER_GET_CODE = 2
        private const val WHAT_MESSAGE_GET_CODE = 1001
    }


    override fun exInitLayout(): Int {
        return R.layout.activity_register
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()
        findViewById<ImageView>(R.id.iv_hide_pwd).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_register).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_now_login).setOnClickListener(this)

    }

    override fun exInitAfter() {
        super.exInitAfter()

    }

    /**
     * Each countdown tick disables the button and decrements mGetCode, then either resets it at
     * zero or shows the remaining count and posts another tick one second later. With a start
     * value of 3, the label shows 2, then 1, then the original text with the button enabled again.
     * The first tick comes one second after the server replies, so the button stays enabled until
     * then.
     */
    @SuppressLint("SetTextI18n")
    override fun exMessage(what: Int, msg: Message) {
        super.exMessage(what, msg)
        when (what) {
            WHAT_MESSAGE_GET_CODE -> {
                findViewById<TextView>(R.id.tv_get_code).setEnabled(false);
                mGetCode--;
                if (mGetCode == 0) {
                    findViewById<TextView>(R.id.tv_get_code).setEnabled(true);
                    findViewById<TextView>(R.id.tv_get_code).setText("获取验证码")
                } else {
                    findViewById<TextView>(R.id.tv_get_code).setText("等待(" + mGetCode + ")")
                    mHandler.sendEmptyMessageDelayed(WHAT_MESSAGE_GET_CODE, 1000);
                }

            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_hide_pwd -> {
                // The view tag keeps whether the password is currently shown
                val isSel = getTagBoolean(v, R.id.iv_hide_pwd)
                // HideReturnsTransformationMethod shows the password as plain text, while
                // PasswordTransformationMethod masks it again.
                if (isSel) {
                    findViewById<ImageView>(R.id.iv_hide_pwd).setImageResource(R.drawable.icon_login_hide_pwd)
                    findViewById<ImageView>(R.id.iv_hide_pwd).setTag(R.id.iv_hide_pwd, false)
                    this.findViewById<EditText>(R.id.et_pwd_input).setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    findViewById<ImageView>(R.id.iv_hide_pwd).setImageResource(R.drawable.icon_register_show_pwd)
                    findViewById<ImageView>(R.id.iv_hide_pwd).setTag(R.id.iv_hide_pwd, true)
                    this.findViewById<EditText>(R.id.et_pwd_input).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
            R.id.tv_get_code -> {
                this.requestOfGetCode();
            }
            R.id.tv_register -> {
                this.requestOfRegister();
            }
            R.id.tv_now_login -> {
                this.finish();
            }
        }
    }


    /**
     * Registration signs the user in by wrapping only the returned info in a fresh
     * NetLoginResponse. The refresh calls run before finish so the other screens update with the
     * logged-in user.
     */
    override fun onSuccess(response: ExResponse) {
        if (!checkHttpCallback(this)) return
        when (response.getWhat()) {

            WHAT_REQUEST_USER_REGISTER -> {
                if (isSuccess(this, response) && response.response is NetRegisterResponse) {
                    val netResponse = response.response as NetRegisterResponse
                    val code = netResponse.code
                    if (code != null && checkSuccess(code)) {

                        netResponse.msg?.let { showToast(it) }

                        val netLoginResponse = NetLoginResponse()
                        netLoginResponse.info = netResponse.info
                        WCApplication.instance?.getAdminUser()?.login(netLoginResponse)
                        WebViewActivity.sendRefresh(mContext)
                        FragmentMainMe.sendOfRefresh(mContext)
                        MainActivity.sendRefreshNews(mContext)
                        WebViewActivity.startOfActivityUserInterest(mActivity)
                        this.finish()
                    } else {
                        netResponse.msg?.let { showToast(it) }
                    }
                }


            }
            WHAT_REQUEST_USER_GET_CODE -> {
                if (isSuccess(this, response) && response.response is NetCaptchaResponse) {
                    val netResponse = response.response as NetCaptchaResponse
                    val code = netResponse.code
                    if (code != null && checkSuccess(code)) {
                        netResponse.msg?.let { showToast(it) }
                        mGetCode = WCConstants.Global.CONFIG_GET_CODE_TIME;
                        // Removing queued ticks before posting a new one stops a second successful
                        // code request from running two countdowns at double speed.
                        mHandler.removeMessages(WHAT_MESSAGE_GET_CODE);
                        mHandler.sendEmptyMessageDelayed(WHAT_MESSAGE_GET_CODE, 1000);
                    } else {
                        netResponse.msg?.let { showToast(it) }
                    }
                }
            }

        }
    }

    /**
     * Failures of either request produce no message or state change here.
     */
    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) return
        when (error?.what) {
            WHAT_REQUEST_USER_REGISTER ->
                null
            WHAT_REQUEST_USER_GET_CODE ->
                null

        }
    }

    /**
     * Reset to the configured time on each accepted code request, and counted down by exMessage.
     */
    private var mGetCode = WCConstants.Global.CONFIG_GET_CODE_TIME

    /**
     * Fields are checked in order, phone, then code, then password, and the first empty one shows
     * a toast and stops the request. Only emptiness is checked, not format, and a fixed empty
     * string is passed as the fourth argument.
     */
    private fun requestOfRegister() {
        var phoneNo = this.findViewById<EditText>(R.id.et_phone_input).text.toString()
        var phoneCode = this.findViewById<EditText>(R.id.et_phone_code).text.toString()
        var pwdNo = this.findViewById<EditText>(R.id.et_pwd_input).text.toString()
        if (phoneNo.length == 0) {
            showToast("手机号不能为空")
            return;
        } else if (phoneCode.length == 0) {
            showToast("验证码不能为空")
            return
        } else if (pwdNo.length == 0) {
            showToast("密码不能为空")
            return
        } else {
            WCUserNet.requestOfRegister(WHAT_REQUEST_USER_REGISTER, phoneNo, pwdNo, "", phoneCode, this)
        }
    }

    /**
     * Only checks that the phone field is non-empty, and the countdown starts only after the
     * server accepts the request.
     */
    private fun requestOfGetCode() {
        var phoneNo = this.findViewById<EditText>(R.id.et_phone_input).text.toString()
        if (phoneNo.length == 0) {
            showToast("手机号不能为空")
            return;
        } else {
            WCUserNet.requestOfRegisterCaptcha(WHAT_REQUEST_USER_GET_CODE, phoneNo, this);
        }
    }
}

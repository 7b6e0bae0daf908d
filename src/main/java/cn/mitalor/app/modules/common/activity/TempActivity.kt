/*
 * A bare activity using the same base-class lifecycle and request-callback pattern as the other
 * screens. start opens it with an empty bundle, and exInitLayout returns 0 as its layout id. The
 * callbacks act only when checkHttpCallback passes and the request code matches WHAT_REQUEST_.
 */
package cn.mitalor.app.modules.common.activity

import android.app.Activity
import android.os.Bundle
import android.view.View

import cn.mitalor.app.bean.response.common.NetLoginResponse
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.isSuccess

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

/**
 * desc: TEMP
 */

class TempActivity : WCBaseActivity(), View.OnClickListener, ExHttp.RequestCallback {

    companion object {
        /**
         * Request code matched against response.what and error.what in the callbacks below.
         */
        private val WHAT_REQUEST_ = 0x1
        val TAG: String = TempActivity::class.java.name

        fun start(activity: Activity) {
            val bundle = Bundle()
            ExActivity.start(activity, TempActivity::class.java, bundle)
        }
    }

    override fun exInitLayout(): Int {
        return 0
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()
    }

    override fun exInitAfter() {
        super.exInitAfter()
    }


    /**
     * The when has no branches, so every click is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }


    override fun onSuccess(response: ExResponse) {
        // Callbacks are skipped unless checkHttpCallback accepts this activity. A successful
        // response is then cast to NetLoginResponse only after the type check confirms it.
        if (checkHttpCallback(this@TempActivity)) {
            when (response.what) {
                WHAT_REQUEST_ -> {

                    if (isSuccess(this@TempActivity, response)) {
                        if (response.response is NetLoginResponse) {
                            val response = response.response as NetLoginResponse
                        }
                    }
                }
                else -> {
                }
            }
        }
    }


    override fun onError(error: ExError?, status: Int, message: String?) {
        if (checkHttpCallback(this@TempActivity)) {
            // A null error makes the subject null, so it falls through to the else branch.
            when (error?.what) {
                WHAT_REQUEST_ -> {
                }
                else -> {
                }
            }
        }
    }
}

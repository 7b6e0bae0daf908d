/*
 * Hands each intent it receives to the WeChat API object, which calls onResp with the response.
 * Only pay responses go on to the app, as a SUCCESS or FAIL value, and the activity finishes after
 * every response.
 */
package cn.mitalor.app.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.mitalor.app.event.PayResult
import cn.mitalor.app.lib.LibOfPay
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付结果: WeChat answers a pay request here; the result goes on to the app as
 * LibOfPay.ACTION_PAY_RESULT.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private var mApi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mApi = WXAPIFactory.createWXAPI(this, null)
        mApi?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest intent when this activity is reused.
        setIntent(intent)
        mApi?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Any code other than ERR_OK, a cancel included, becomes FAIL.
            val result = if (resp.errCode == BaseResp.ErrCode.ERR_OK) LibOfPay.SUCCESS else LibOfPay.FAIL
            LibOfPay.sendOfPayResult(this, PayResult(hashMapOf(LibOfPay.WECHAT_PAY_RESULT to result)))
        }
        // Runs for every response, pay or not, and also when resp is null.
        finish()
    }
}

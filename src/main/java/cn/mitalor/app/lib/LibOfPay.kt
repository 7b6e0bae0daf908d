/*
 * Tracks the order currently being paid and either starts a WeChat payment for it or reports it as
 * already paid. onWechatPayInfoGot stores the order id in mCurOrderId, then either broadcasts a
 * success PayResult through sendOfPayResult or turns the server's JSON into a PayReq sent through
 * the WeChat API. sendOfPayResult clears mCurOrderId, so the id is held only from the start of a
 * payment until a result is broadcast.
 */
package cn.mitalor.app.lib

import android.app.Activity
import android.content.Context
import android.os.Bundle

import cn.mitalor.app.event.PayResult

import com.alibaba.fastjson.JSON
import com.torsano.lib.core.utils.ExAndroid
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object LibOfPay {
        val TAG = LibOfPay::class.java.name

        /**
         * Built by appending to the class name, so receivers must filter on this exact combined
         * string rather than on the suffix alone.
         */
        val ACTION_PAY_RESULT = "${TAG}action_pay_result"
        val EXTRA_PAY_RESULT = "${TAG}_pay_result"

        /**
         * Used as keys and values in the map wrapped by PayResult; the already-paid path sends
         * WECHAT_PAY_RESULT mapped to SUCCESS.
         */
        val ALIPAY_PAY_RESULT = "alipay_pay_result"
        val WECHAT_PAY_RESULT = "wechat_pay_result"
        val SUCCESS = "success"
        val FAIL = "fail"

        /**
         * Shared state for the whole process: set by onWechatPayInfoGot and reset to null by
         * sendOfPayResult.
         */
        var mCurOrderId: String? = null     // 当前待支付订单号

        fun sendOfPayResult(context: Context, payResult: PayResult) {
                // 广播[支付结果]
                val data = Bundle()
                data.putSerializable(EXTRA_PAY_RESULT, payResult)
                ExAndroid.sendBroadcast(ACTION_PAY_RESULT, data)
                // 重置当前订单
                mCurOrderId = null
        }

        fun onWechatPayInfoGot(activity: Activity,
                               orderId: String,
                               payResult: String,
                               isPaid: Boolean) {
                // 记录支付订单号
                mCurOrderId = orderId
                // A paid order never reaches the WeChat SDK; the success broadcast goes out at
                // once.
                if (isPaid) {
                        // 广播
                        val map = HashMap<String, String>()
                        map.put(WECHAT_PAY_RESULT, SUCCESS)
                        sendOfPayResult(activity, PayResult(map))
                } else {
                        // json
                        val json = JSON.parseObject(payResult)
                        // wechat pay
                        val req = PayReq()
                        // Field names must match the lowercase keys of the server JSON; fastjson's
                        // getString yields null for a missing key, leaving that request field
                        // empty.
                        req.appId = json.getString("appid")
                        req.partnerId = json.getString("partnerid")
                        req.prepayId = json.getString("prepayid")
                        req.nonceStr = json.getString("noncestr")
                        req.timeStamp = json.getString("timestamp")
                        req.packageValue = json.getString("package")
                        req.sign = json.getString("sign")
                        req.extData = "app data" // optional

                        // The app is registered with the appId taken from this order's JSON before
                        // the request is sent.
                        val msgApi = WXAPIFactory.createWXAPI(activity, null)
                        msgApi.registerApp(req.appId)
                        // pay it
                        msgApi.sendReq(req)
                }
        }
}

/*
 * Lets the user pay for an activity order through WeChat. An OrderInfo is serialized into the
 * intent by start and read back in exInitBundle. exInitView shows its title and price, and
 * exInitAfter closes the screen with a toast if it is missing. Tapping tv_pay sends the pay
 * request, and a successful NetDoPayResponse hands its data to LibOfPay.onWechatPayInfoGot. The
 * result returns as a LibOfPay.ACTION_PAY_RESULT broadcast. On WeChat success the screen asks the
 * order detail and order list to refresh, then finishes.
 */
package cn.mitalor.app.modules.common.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.OrderInfo
import cn.mitalor.app.bean.response.common.NetDoPayResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.WCHttp
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.event.PayResult
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.checkSuccess
import cn.mitalor.app.ext.formatOfPrice
import cn.mitalor.app.ext.isSuccess
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.net.WCGeneralNet
import cn.mitalor.app.http.net.WCUserNet
import cn.mitalor.app.lib.LibOfPay
import cn.mitalor.app.modules.common.fragment.FragmentOrderListOfActivity
import cn.mitalor.app.view.WCNavigationBar

import com.torsano.lib.core.ible.IExReceive
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

class PayActivity : WCBaseActivity(), IExReceive, View.OnClickListener, ExHttp.RequestCallback {
    companion object {
        val TAG = PayActivity::class.java.name!!

        /**
         * Tags the pay request, so that onSuccess and onError can tell its reply apart by its what
         * value.
         */
        private val WHAT_REQUEST_DO_PAY = 1

        private val EXTRA_ORDER_INFO = TAG + "_order_info"

        fun start(activity: Activity, orderInfo: OrderInfo) {
            val bundle = Bundle()
            bundle.putSerializable(EXTRA_ORDER_INFO, orderInfo)
            ExActivity.start(activity, PayActivity::class.java, bundle)
        }
    }

    private var mOrderInfo: OrderInfo? = null

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle(R.string.title_user_pay_method)
    }

    override fun exInitLayout(): Int = R.layout.activity_pay

    override fun exInitBundle() {
        super.exInitBundle()

        exInitIEx(this@PayActivity)
        try {
            // A missing extra or a failed cast leaves mOrderInfo null; exInitAfter then shows a
            // toast and closes the screen.
            mOrderInfo = intent.getSerializableExtra(EXTRA_ORDER_INFO) as OrderInfo?
        } catch (e: Exception) {
        }

    }

    /**
     * With no order info the title is empty and the price line shows just "¥", because each field
     * falls back to an empty string.
     */
    override fun exInitView() {
        super.exInitView()

        (findViewById(R.id.tv_pay) as TextView).setOnClickListener(this@PayActivity)
        (findViewById(R.id.tv_pay_clazz_title) as TextView).text = mOrderInfo?.activity_title ?: ""
        (findViewById(R.id.tv_pay_clazz_price) as TextView).text = "¥" + (mOrderInfo?.order_Price?.formatOfPrice() ?: "")
    }

    override fun exInitAfter() {
        super.exInitAfter()

        if (null == mOrderInfo) {
            showToast("订单信息异常，请稍后重试")
            finish()
        }
    }

    override fun onInitReceive(): Array<String> {
        return arrayOf(LibOfPay.ACTION_PAY_RESULT)
    }

    override fun onReceive(intent: Intent) {
        when (intent.action) {
            LibOfPay.ACTION_PAY_RESULT -> {
                // Only the WECHAT_PAY_RESULT entry is acted on. Other keys, and a value other than
                // SUCCESS, change nothing, so the screen stays open for another try.
                val payResult: PayResult = intent.getSerializableExtra(LibOfPay.EXTRA_PAY_RESULT) as PayResult
                for (key in payResult.result.keys) {
                    when (key) {
                        LibOfPay.WECHAT_PAY_RESULT -> {
                            if (payResult.result[key] == LibOfPay.SUCCESS) {
                                showToast("支付成功")

                                // Both refresh broadcasts go out before finish(), so open detail
                                // and list screens update while this one closes.
                                OrderDetailOfActivityActivity.sendOfRefresh(mContext)
                                FragmentOrderListOfActivity.sendOfRefresh(mContext)
                                finish()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun requestOfGetPayResult() {
        val reuqest = WCGeneralNet.requestOfGetPayResult(
                -1,
                LibOfPay.mCurOrderId,
                object : ExHttp.RequestCallback {
                    override fun onSuccess(exResponse: ExResponse) {
                        if (WCHttp.isSuccess(exResponse)) {
                            showToast("支付成功")

                            OrderDetailOfClazzActivity.sendOfRefresh(mContext)
                            FragmentOrderListOfActivity.sendOfRefresh(mContext)
                            finish()
                        } else {
                            showToast("支付失败")
                        }
                    }

                    override fun onError(error: ExError?, status: Int, message: String?) {
                        showToast("支付失败")
                    }
                }
        )
        if (null == reuqest) {
            showToast("支付失败")
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_pay -> {
                requestOfDoPay()
            }
        }
    }

    /**
     * The WeChat step starts only when isSuccess passes, the body is a NetDoPayResponse, its code
     * passes checkSuccess and data is non-null. Any other reply ends here without a toast.
     */
    override fun onSuccess(response: ExResponse) {
        if (checkHttpCallback()) {
            when (response.what) {
                WHAT_REQUEST_DO_PAY -> {
                    if (isSuccess(response)) {
                        if (response.response is NetDoPayResponse) {
                            val netResponse = response.response as NetDoPayResponse

                            if (netResponse.code?.checkSuccess() == true && null != netResponse.data) {
                                // The order code is passed along with the payment data; it is
                                // empty when mOrderInfo is null.
                                LibOfPay.onWechatPayInfoGot(mActivity, mOrderInfo?.order_code ?: "", netResponse.data, false)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only a failure of the pay request shows a toast; error replies tagged with other what values
     * are ignored.
     */
    override fun onError(error: ExError?, status: Int, message: String?) {
        if (checkHttpCallback()) {
            when (error?.what) {
                WHAT_REQUEST_DO_PAY -> {
                    showToast("支付失败")
                }
            }
        }
    }

    /**
     * Missing fields are sent as empty strings: the uid if no user is available, and the price and
     * code if mOrderInfo is null. The price goes out as its toString() form, not the formatted
     * text shown on screen.
     */
    private fun requestOfDoPay() {
        WCUserNet.requestOfDoPay(
                WHAT_REQUEST_DO_PAY,
                WCApplication.instance?.adminUser?.uid ?: "",
                mOrderInfo?.order_Price?.toString() ?: "",
                "0",
                "1",
                mOrderInfo?.order_code ?: "",
                this@PayActivity
        )
    }
}

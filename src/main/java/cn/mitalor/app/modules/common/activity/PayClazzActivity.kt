/*
 * Pays for a course with WeChat. The starter functions put title, price and either a course id
 * (optionally with a live-share type) or an order code in the bundle. A tap on pay submits an
 * order when no code exists yet. The returned code is used to request payment data, which goes to
 * LibOfPay.onWechatPayInfoGot. onReceive checks the pay-result broadcast, and only a WeChat
 * success closes the screen with RESULT_OK.
 */
package cn.mitalor.app.modules.common.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.mitalor.app.R
import cn.mitalor.app.bean.response.clazz.NetClazzOrderSubmitResponse
import cn.mitalor.app.bean.response.common.NetDoPayResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.event.PayResult
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.checkSuccess
import cn.mitalor.app.ext.errorContentNew
import cn.mitalor.app.ext.formatOfPrice
import cn.mitalor.app.ext.isSuccessNew
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.net.WCClazzNet
import cn.mitalor.app.http.net.WCUserNet
import cn.mitalor.app.lib.LibOfPay
import cn.mitalor.app.view.WCNavigationBar
import com.torsano.lib.core.ible.IExReceive
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

/**
 * 课程支付: submits the order of a course (or a live-share VIP year or lesson) and pays it with
 * WeChat, as PayActivity does for activity orders. An order that exists already is paid directly.
 * The result arrives as LibOfPay.ACTION_PAY_RESULT.
 */
class PayClazzActivity : WCBaseActivity(), IExReceive, View.OnClickListener, ExHttp.RequestCallback {
    companion object {
        val TAG = PayClazzActivity::class.java.name!!

        private val EXTRA_TITLE = TAG + "_title"
        private val EXTRA_PRICE = TAG + "_price"
        private val EXTRA_COURSE_ID = TAG + "_course_id"
        private val EXTRA_ORDER_CODE = TAG + "_order_code"
        private val EXTRA_COURSE_TYPE = TAG + "_course_type"

        /** courseType of a live-share VIP year and of one live-share lesson */
        const val COURSE_TYPE_VIP = "1"
        const val COURSE_TYPE_ONE_CLASS = "2"

        /**
         * Tags of the two requests. The pay request goes out only after a submit succeeds, or at
         * once when an order code was given.
         */
        private const val WHAT_REQUEST_SUBMIT = 1
        private const val WHAT_REQUEST_DO_PAY = 2

        /** 购买课程 */
        fun start(activity: Activity, course: String?, price: Int, courseMasterId: String?) {
            val bundle = Bundle()
            bundle.putString(EXTRA_TITLE, course)
            // The Int price is stored as a Double, the type exInitBundle reads back. start and
            // startOfPay use a plain start, so setResult reaches only the startForResult callers.
            bundle.putDouble(EXTRA_PRICE, price.toDouble())
            bundle.putString(EXTRA_COURSE_ID, courseMasterId)
            ExActivity.start(activity, PayClazzActivity::class.java, bundle)
        }

        /** 支付已有订单 */
        fun startOfPay(activity: Activity, course: String?, price: Int, orderCode: String?) {
            val bundle = Bundle()
            bundle.putString(EXTRA_TITLE, course)
            bundle.putDouble(EXTRA_PRICE, price.toDouble())
            // With an order code present, onClick skips submitting and pays this order directly.
            bundle.putString(EXTRA_ORDER_CODE, orderCode)
            ExActivity.start(activity, PayClazzActivity::class.java, bundle)
        }

        /** 分享汇会员 */
        fun startOfLvsVipPay(activity: Activity, title: String, price: Double, courseId: String, requestCode: Int) =
                startForResult(activity, title, price, courseId, COURSE_TYPE_VIP, requestCode)

        /** 分享汇单节课 */
        fun startOfOneClassPay(activity: Activity, title: String, price: Double, courseId: String, requestCode: Int) =
                startForResult(activity, title, price, courseId, COURSE_TYPE_ONE_CLASS, requestCode)

        /**
         * Shared by both live-share starters. The course type makes onClick use
         * requestOfGetOrderSubmitNew.
         */
        private fun startForResult(activity: Activity, title: String, price: Double, courseId: String, courseType: String, requestCode: Int) {
            val bundle = Bundle()
            bundle.putString(EXTRA_TITLE, title)
            bundle.putDouble(EXTRA_PRICE, price)
            bundle.putString(EXTRA_COURSE_ID, courseId)
            bundle.putString(EXTRA_COURSE_TYPE, courseType)
            ExActivity.startForResult(activity, PayClazzActivity::class.java, bundle, requestCode)
        }
    }

    private var mTitle: String? = null
    private var mPrice = 0.0
    private var mCourseId: String? = null
    private var mOrderCode: String? = null
    private var mCourseType: String? = null

    override fun onInterceptGXNavigationBar(): Boolean = false

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle(R.string.title_user_pay_method)
    }

    override fun exInitLayout(): Int = R.layout.activity_pay_clazz

    override fun exInitBundle() {
        super.exInitBundle()
        // exInitIEx(this) runs before the extras are read. onInitReceive names the pay-result
        // action this screen receives.
        exInitIEx(this)
        mTitle = intent.getStringExtra(EXTRA_TITLE)
        // A missing price reads as 0.0.
        mPrice = intent.getDoubleExtra(EXTRA_PRICE, 0.0)
        mCourseId = intent.getStringExtra(EXTRA_COURSE_ID)
        mOrderCode = intent.getStringExtra(EXTRA_ORDER_CODE)
        mCourseType = intent.getStringExtra(EXTRA_COURSE_TYPE)
    }

    override fun exInitView() {
        super.exInitView()
        findViewById<TextView>(R.id.tv_pay_clazz_title).text = mTitle ?: ""
        findViewById<TextView>(R.id.tv_pay_clazz_price).text = "¥" + mPrice.formatOfPrice()
        findViewById<TextView>(R.id.tv_pay).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v?.id != R.id.tv_pay) return
        // Branch order matters: an order code wins, then a course type selects
        // requestOfGetOrderSubmitNew, and otherwise requestOfGetOrderSubmit is used. Without a
        // logged-in user the uid is empty and is sent that way.
        val uid = WCApplication.instance?.adminUser?.uid ?: ""
        when {
            mOrderCode != null -> requestOfDoPay(mOrderCode!!)
            mCourseType != null -> WCClazzNet.requestOfGetOrderSubmitNew(WHAT_REQUEST_SUBMIT, uid, mCourseId ?: "", "1", mCourseType!!, this)
            else -> WCClazzNet.requestOfGetOrderSubmit(WHAT_REQUEST_SUBMIT, uid, mCourseId ?: "", this)
        }
    }

    private fun requestOfDoPay(orderCode: String) {
        // Storing the code means a tap after a successful submit pays the same order instead of
        // submitting another. onSuccess also passes this code to LibOfPay.
        mOrderCode = orderCode
        // The price is sent through formatOfPrice, and a missing course id is sent as "0", where
        // the submit requests send "".
        WCUserNet.requestOfDoPay(WHAT_REQUEST_DO_PAY, WCApplication.instance?.adminUser?.uid ?: "",
                mPrice.formatOfPrice(), mCourseId ?: "0", "1", orderCode, this)
    }

    override fun onSuccess(response: ExResponse) {
        if (!checkHttpCallback()) return
        when (response.what) {
            WHAT_REQUEST_SUBMIT -> {
                val order = (response.response as? NetClazzOrderSubmitResponse)?.data
                // A successful reply without order_code counts as a failure. The toast falls back
                // to fixed text when errorContentNew gives nothing.
                if (isSuccessNew(response) && order?.order_code != null) {
                    requestOfDoPay(order.order_code)
                } else {
                    showToast(errorContentNew(response) ?: "下单失败，请稍后重试")
                }
            }
            WHAT_REQUEST_DO_PAY -> {
                val pay = response.response as? NetDoPayResponse
                // This reply is judged by its own code through checkSuccess rather than
                // isSuccessNew, and it must also carry data.
                if (pay?.code?.checkSuccess() == true && pay.data != null) {
                    LibOfPay.onWechatPayInfoGot(mActivity, mOrderCode ?: "", pay.data, false)
                } else {
                    showToast(pay?.msg ?: "支付失败")
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        // A network failure of either request shows one generic toast, but only when
        // checkHttpCallback() is true.
        if (checkHttpCallback()) showToast("网络异常，请稍后重试")
    }

    override fun onInitReceive(): Array<String> = arrayOf(LibOfPay.ACTION_PAY_RESULT)

    override fun onReceive(intent: Intent) {
        // Broadcasts without a PayResult extra are ignored.
        val payResult = intent.getSerializableExtra(LibOfPay.EXTRA_PAY_RESULT) as? PayResult ?: return
        // Only a WeChat SUCCESS acts. Any other outcome leaves the screen open with no message,
        // and a further tap pays the stored order code again.
        if (payResult.result[LibOfPay.WECHAT_PAY_RESULT] == LibOfPay.SUCCESS) {
            showToast("支付成功")
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
    }
}

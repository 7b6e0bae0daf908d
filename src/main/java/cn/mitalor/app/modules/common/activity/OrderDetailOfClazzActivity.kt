/*
 * Shows the detail of one course order and keeps it current. The order id arrives as an intent
 * extra through start and is read in exInitBundle; exInitView shows a loading view, and
 * exInitAfter sends the detail request. The reply comes back through onSuccess or onError, which
 * both hide the loading view. Only a successful NetClazzOrderDetailResponse reaches loadOfInit,
 * which fills the fields and picks buttons by order status. An ACTION_REFRESH broadcast, sent
 * through sendOfRefresh, re-runs the same request with the stored mOrderId, so the page can follow
 * a payment made on another screen.
 */
package cn.mitalor.app.modules.common.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzOrderDetail
import cn.mitalor.app.bean.response.clazz.NetClazzOrderDetailResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.formatOfPrice
import cn.mitalor.app.ext.isSuccessNew
import cn.mitalor.app.http.net.WCClazzNet
import cn.mitalor.app.view.WCNavigationBar

import com.torsano.lib.core.ible.IExReceive
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

class OrderDetailOfClazzActivity : WCBaseActivity(), IExReceive, ExHttp.RequestCallback {
    companion object {
        val TAG = OrderDetailOfClazzActivity::class.java.name!!
        /**
         * Built from TAG, the fully qualified class name, so the action string belongs to this
         * class; onInitReceive subscribes to it.
         */
        val ACTION_REFRESH = TAG + "_action_refresh"

        /**
         * Tags the detail request, so that onSuccess and onError can route its reply by
         * response.what or error.what.
         */
        private val WHAT_REQUEST_GET_ORDER_INFO = 1

        private val EXTRA_ORDER_ID = TAG + "_order_id"

        /**
         * Stores the id under EXTRA_ORDER_ID, which exInitBundle reads back into mOrderId.
         */
        fun start(activity: Activity, orderId: String) {
            val bundle = Bundle()
            bundle.putString(EXTRA_ORDER_ID, orderId)
            ExActivity.start(activity, OrderDetailOfClazzActivity::class.java, bundle)
        }

        /**
         * Broadcasts ACTION_REFRESH with an empty bundle; every open instance of this screen
         * re-requests its order in onReceive.
         */
        fun sendOfRefresh(context: Context) {
            val bundle = Bundle()
            ExAndroid.sendBroadcast(ACTION_REFRESH, bundle)
        }
    }

    private var mOrderId: String? = null

    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {
        setTheme(R.style.AppThemeBlue)
        return super.exInterceptOnCreateBefore(savedInstanceState)
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.switchOfBlue()
        navigationBar.setTitle(R.string.title_user_order_detail)
    }

    override fun exInitLayout(): Int = R.layout.activity_order_detail_clazz

    override fun exInitBundle() {
        super.exInitBundle()

        exInitIEx(this)
        mOrderId = intent.getStringExtra(EXTRA_ORDER_ID)
    }

    override fun exInitView() {
        super.exInitView()

        // The loading view stays up until a callback for WHAT_REQUEST_GET_ORDER_INFO calls
        // operaHide(false).
        operaShowLoading()
    }

    override fun exInitAfter() {
        super.exInitAfter()

        // The first request is sent here; later ones come only from ACTION_REFRESH broadcasts.
        requestOfGetOrderInfo()
    }

    override fun onInitReceive(): Array<String> {
        return arrayOf(ACTION_REFRESH)
    }

    override fun onReceive(intent: Intent) {
        when (intent.action) {
            ACTION_REFRESH -> requestOfGetOrderInfo()
        }
    }

    override fun onSuccess(response: ExResponse) {
        if (checkHttpCallback()) {
            when (response.what) {
                WHAT_REQUEST_GET_ORDER_INFO -> {
                    // Hidden before the success check, so a reply with a failing business code
                    // also clears the loading view.
                    operaHide(false)
                    if (isSuccessNew(response)) {
                        // The type check comes before the cast, so a reply body of another type is
                        // ignored and nothing is filled.
                        if (response.response is NetClazzOrderDetailResponse) {
                            val netResponse = response.response as NetClazzOrderDetailResponse
                            loadOfInit(netResponse.data)
                        }
                    }
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (checkHttpCallback()) {
            // A null error matches no branch, so in that case the loading view is left as it is.
            when (error?.what) {
                WHAT_REQUEST_GET_ORDER_INFO -> {
                    operaHide(false)
                }
            }
        }
    }

    /**
     * A refresh calls this again on the same views, so each status branch sets every button's
     * visibility itself. For example, when an order moves from status 1 to 2, tv_pay is set to
     * GONE again. A status other than 1, 2 or 3 leaves the status section unchanged, while the
     * common fields below are still filled.
     */
    @SuppressLint("SetTextI18n")
    private fun loadOfInit(order: ClazzOrderDetail) {
        (findViewById(R.id.tv_order_main_pay_money) as TextView).text =
                "${order.SumPrice?.formatOfPrice() ?: ""}"

        // 状态
        when (order.status) {

            // Status 1 is the only case that shows tv_pay, so an unpaid order can be paid. It also
            // offers tv_re_pay.
            1 -> {
                // flag -> 待支付
                (findViewById(R.id.ll_order_stauts) as LinearLayout).visibility = View.VISIBLE
                (findViewById(R.id.iv_flag_title) as TextView).text = "待支付"
                (findViewById(R.id.iv_flag_tip) as TextView).text = "感谢您的购买，欢迎再次光顾"

                // button -> pay
                (findViewById(R.id.ll_order_pay_info) as LinearLayout).visibility = View.VISIBLE
                (findViewById(R.id.tv_pay) as TextView).visibility = View.VISIBLE
                (findViewById(R.id.tv_pay) as TextView).setOnClickListener {
                    // Passes order_code, so this payment is for the existing order. The re-order
                    // path in startAddActivity passes CourseMaskerID instead.
                    PayClazzActivity.startOfPay(mActivity, order.Course, order.SumPrice.toInt(), order.order_code)
                }
                (findViewById(R.id.tv_re_pay) as TextView).visibility = View.VISIBLE
                (findViewById(R.id.tv_re_pay) as TextView).setOnClickListener {
                    startAddActivity(order)
                }
            }

            // tv_pay is set to GONE here so a pay button shown before a refresh does not stay
            // visible once the order is completed.
            2 -> {
                // flag -> 已成交
                (findViewById(R.id.ll_order_stauts) as LinearLayout).visibility = View.VISIBLE
                (findViewById(R.id.iv_flag_title) as TextView).text = "已成交"
                (findViewById(R.id.tv_pay) as TextView).visibility = View.GONE
                (findViewById(R.id.iv_flag_tip) as TextView).text = "感谢您的购买，欢迎再次光顾"

                // button -> 再来一单
                (findViewById(R.id.ll_order_pay_info) as LinearLayout).visibility = View.VISIBLE
                (findViewById(R.id.tv_re_pay) as TextView).visibility = View.VISIBLE
                (findViewById(R.id.tv_re_pay) as TextView).setOnClickListener {
                    startAddActivity(order)
                }
            }

            // A cancelled order keeps only the re-order button and shows a different tip text from
            // the other two states.
            3 -> {
                // flag -> 已取消
                (findViewById(R.id.ll_order_stauts) as LinearLayout).visibility = View.VISIBLE
                (findViewById(R.id.iv_flag_title) as TextView).text = "已取消"
                (findViewById(R.id.tv_pay) as TextView).visibility = View.GONE

                (findViewById(R.id.iv_flag_tip) as TextView).text = "感谢您的参与，如有疑问请随时联系我们"

                // button -> 再来一单
                (findViewById(R.id.ll_order_pay_info) as LinearLayout).visibility = View.VISIBLE
                (findViewById(R.id.tv_re_pay) as TextView).visibility = View.VISIBLE
                (findViewById(R.id.tv_re_pay) as TextView).setOnClickListener {
                    startAddActivity(order)
                }
            }
        }

        (findViewById(R.id.ll_content_clazz) as LinearLayout).visibility = View.VISIBLE

        (findViewById(R.id.tv_order_p_no) as TextView).text = order.order_code ?: ""
        (findViewById(R.id.tv_order_p_create_time) as TextView).text = order.createtime ?: ""
        (findViewById(R.id.tv_order_p_title) as TextView).text = (order.Course?: "")
        (findViewById(R.id.tv_order_p_pay_money) as TextView).text = "${order.SumPrice}"
        (findViewById(R.id.tv_order_p_total_pay) as TextView).text = "${order.SumPrice}"
        (findViewById(R.id.tv_order_p_real_pay) as TextView).text = "${order.SumPrice}"
        (findViewById(R.id.tv_order_p_user_name) as TextView).text = (order.user_nickname ?: "")
        (findViewById(R.id.tv_order_p_user_phone) as TextView).text = (order.user_phone ?: "")
    }

    /**
     * Does nothing for a null order. Otherwise it starts a new purchase of the same course through
     * PayClazzActivity.start, using CourseMaskerID rather than the order code.
     */
    private fun startAddActivity(order: ClazzOrderDetail?) {
        order?.let {
            with(it) {
                PayClazzActivity.start(mActivity, Course, SumPrice.toInt(), CourseMaskerID)
            }
        }
    }

    /**
     * With no order id, no request is sent and the loading view from exInitView stays up. A
     * missing application instance or user sends an empty uid.
     */
    private fun requestOfGetOrderInfo() {
        if (null != mOrderId) {
            WCClazzNet.requestOfGetOrderDetail(
                    WHAT_REQUEST_GET_ORDER_INFO,
                    WCApplication.instance?.adminUser?.uid ?: "",
                    mOrderId!!,
                    this@OrderDetailOfClazzActivity
            )
        }
    }
}

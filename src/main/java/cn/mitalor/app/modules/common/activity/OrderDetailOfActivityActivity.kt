/*
 * Shows the details of one activity order. The order id arrives as an extra through start. After
 * the layout is set, a loading state is shown and exInitAfter sends one order-info request. Its
 * callback hides the loader and fills the views through loadOfInit only when the response is a
 * successful NetUserOrderInfoResponse that carries data. loadOfInit picks the status section from
 * order_status and the content block from activity_type. An ACTION_REFRESH broadcast, sent by
 * sendOfRefresh, makes any open instance request the order again.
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
import cn.mitalor.app.bean.OrderInfo
import cn.mitalor.app.bean.response.common.NetUserOrderInfoResponse
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.checkSuccess
import cn.mitalor.app.ext.formatOfPrice
import cn.mitalor.app.ext.isSuccess
import cn.mitalor.app.http.net.WCUserNet
import cn.mitalor.app.view.WCNavigationBar

import com.torsano.lib.core.ible.IExReceive
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

/**
 * Implements IExReceive for the refresh broadcast and ExHttp.RequestCallback for the order
 * request, so both reloads and first loads end in onSuccess or onError.
 */
class OrderDetailOfActivityActivity : WCBaseActivity(), IExReceive, ExHttp.RequestCallback {

    companion object {
        val TAG = OrderDetailOfActivityActivity::class.java.name

        /**
         * Built from the class name so the action text is specific to this screen; sendOfRefresh
         * and onInitReceive both read this one value, so sender and receiver cannot drift apart.
         */
        val ACTION_REFRESH = TAG + "_action_refresh"

        /**
         * Passed with the request and compared against response.what and error?.what, which routes
         * each callback to the matching branch.
         */
        private val WHAT_REQUEST_GET_ORDER_INFO = 0x01
        /**
         * Key shared by start, which writes it, and exInitBundle, which reads it.
         */
        private val EXTRA_ORDER_ID = TAG + "_order_id"

        /**
         * Without this extra, mOrderId stays null, requestOfGetOrderInfo sends nothing, and the
         * loading state is never hidden.
         */
        fun start(activity: Activity, orderId: String) {
            val bundle = Bundle()
            bundle.putString(EXTRA_ORDER_ID, orderId)
            ExActivity.start(activity, OrderDetailOfActivityActivity::class.java, bundle)
        }

        /**
         * Broadcasts an empty bundle under ACTION_REFRESH; the receiver only checks the action, so
         * no payload is needed.
         */
        fun sendOfRefresh(context: Context) {
            val bundle = Bundle()
            ExAndroid.sendBroadcast(ACTION_REFRESH, bundle)
        }
    }

    /**
     * Null when the screen was opened without the extra; every request is skipped in that case.
     */
    private var mOrderId: String? = null

    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {
        // setTheme affects only views inflated after it, which is why it sits in this
        // before-create hook ahead of the super call.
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

    override fun exInitLayout(): Int {
        return R.layout.activity_order_detail_activity
    }

    override fun exInitBundle() {
        super.exInitBundle()
        // Hands this activity, which implements IExReceive, to exInitIEx so that onInitReceive and
        // onReceive are wired up.
        exInitIEx(this)
        mOrderId = intent.getStringExtra(EXTRA_ORDER_ID)
    }

    override fun exInitView() {
        super.exInitView()
        // The loader stays up until operaHide(false) runs in either onSuccess or onError.
        operaShowLoading()
    }

    override fun exInitAfter() {
        super.exInitAfter()
        requestOfGetOrderInfo()
    }

    override fun onInitReceive(): Array<String> {
        return arrayOf(ACTION_REFRESH)
    }

    /**
     * Reloads the whole order. loadOfInit hides only the pay button, so other views shown for an
     * earlier status stay visible after a refresh.
     */
    override fun onReceive(intent: Intent) {
        if (intent.action == ACTION_REFRESH) {
            requestOfGetOrderInfo()
        }
    }

    override fun onSuccess(response: ExResponse) {
        // Returns early when checkHttpCallback reports false, before any view is touched.
        if (!checkHttpCallback()) return
        when (response.what) {
            WHAT_REQUEST_GET_ORDER_INFO -> {
                // The loader is hidden before any check, so a failed or empty reply still clears
                // it but leaves the detail views unfilled, with no message shown.
                operaHide(false)
                if (isSuccess(response)) {
                    if (response.response is NetUserOrderInfoResponse) {
                        val data = response.response as NetUserOrderInfoResponse
                        // Views are filled only when code is present, passes checkSuccess and data
                        // is non-null; any other reply is silently ignored.
                        if (data.code != null && data.code!!.checkSuccess() && data.data != null) {
                            val orderInfo = data.data!!
                            loadOfInit(orderInfo)
                        }
                    }
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback()) return
        // A null error makes the when match nothing, so the loader stays visible.
        when (error?.what) {
            WHAT_REQUEST_GET_ORDER_INFO -> {
                operaHide(false)
            }
        }
    }

    /**
     * Fills the header price, hides the pay button, then sets the status section and finally the
     * content block. For example, order_status 2, activity_type 2 and endtime_diff 3.5 show the
     * completed-status texts, the pay info, the re-pay button and the map block. Status or type
     * values outside the handled cases leave those sections as the layout defines them.
     */
    @SuppressLint("SetTextI18n")
    private fun loadOfInit(order: OrderInfo) {
        this.findViewById<TextView>(R.id.tv_order_main_pay_money).text = StringBuilder().append("").append(order.order_Price?.toDouble()?.formatOfPrice() ?: "").toString()
        // Hidden first so that only status 1 turns the pay button back on.
        findViewById<TextView>(R.id.tv_pay).visibility = View.GONE
        when (order.order_status) {
            1 -> {
                findViewById<LinearLayout>(R.id.ll_order_stauts).visibility = View.VISIBLE
                findViewById<TextView>(R.id.iv_flag_title).text = "待支付"
                findViewById<TextView>(R.id.iv_flag_tip).text = when (order.activity_type) {
                    1 -> "感谢您的参与，祝您会议愉快"
                    2 -> "感谢您的参与，祝您会议愉快"
                    else -> ""
                }
                findViewById<LinearLayout>(R.id.ll_order_pay_info).visibility = View.VISIBLE

                findViewById<TextView>(R.id.tv_pay).visibility = View.VISIBLE
                // The listener keeps the order object from this load; a refresh replaces the
                // listener with one holding the new order.
                findViewById<TextView>(R.id.tv_pay).setOnClickListener {
                    PayActivity.start(mActivity, order)
                }

                // Strictly positive only: a value of 0.0 or below skips this block, and the re-pay
                // button is shown here but never hidden.
                if(order.endtime_diff.compareTo(0.0)>0)
                {
                    findViewById<TextView>(R.id.tv_re_pay).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_re_pay).setOnClickListener {
                        startAddActivity(order)
                    }
                }

            }
            2 -> {
                findViewById<LinearLayout>(R.id.ll_order_stauts).visibility = View.VISIBLE
                findViewById<TextView>(R.id.iv_flag_title).text = "已成交"
                findViewById<TextView>(R.id.iv_flag_tip).text = "感谢您的购买，欢迎再次光顾"
                findViewById<LinearLayout>(R.id.ll_order_pay_info).visibility = View.VISIBLE

                if(order.endtime_diff.compareTo(0.0)>0)
                {
                    findViewById<TextView>(R.id.tv_re_pay).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_re_pay).setOnClickListener {
                        startAddActivity(order)
                    }
                }
            }
            3 -> {
                findViewById<LinearLayout>(R.id.ll_order_stauts).visibility = View.VISIBLE
                findViewById<TextView>(R.id.iv_flag_title).text = "已取消"
                findViewById<TextView>(R.id.iv_flag_tip).text = "感谢您的参与，如有疑问请随时联系我们"
                findViewById<LinearLayout>(R.id.ll_order_pay_info).visibility = View.VISIBLE

                if(order.endtime_diff.compareTo(0.0)>0)
                {
                    findViewById<TextView>(R.id.tv_re_pay).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_re_pay).setOnClickListener {
                        startAddActivity(order)
                    }
                }
            }

        }


        // Type 1 reveals the meeting block and type 2 the map block; any other type reveals
        // neither.
        when (order.activity_type) {
            1 -> {
                findViewById<LinearLayout>(R.id.ll_content_meet).visibility = View.VISIBLE

                findViewById<TextView>(R.id.tv_order_m_no).text = order.order_code ?: ""
                findViewById<TextView>(R.id.tv_order_m_create_time).text = order.order_createtime ?: ""
                findViewById<TextView>(R.id.tv_order_m_title).text = order.activity_title ?: ""
                // The same order_Price is shown as the package, total and real-paid amounts.
                findViewById<TextView>(R.id.tv_order_m_taocao_money).text = order.order_Price?.toDouble()?.formatOfPrice() ?: ""
                findViewById<TextView>(R.id.tv_order_m_desc).text = order.price_description ?: ""
                // order_num is followed by the person unit; a null count leaves only the unit.
                findViewById<TextView>(R.id.tv_order_m_people).text = StringBuilder().append("").append(order.order_num ?: "").append("人").toString()
                findViewById<TextView>(R.id.tv_order_m_total_money).text = order.order_Price?.toDouble()?.formatOfPrice() ?: ""
                findViewById<TextView>(R.id.tv_order_m_real_pay).text = order.order_Price?.toDouble()?.formatOfPrice() ?: ""

                // Start and end times are joined around the separator text, with no empty-text
                // fallback, unlike the neighbouring fields.
                findViewById<TextView>(R.id.tv_order_m_time).text = order.activity_starttime + "至" + order.activity_endtime
                findViewById<TextView>(R.id.tv_order_m_address).text = order.activity_address ?: ""
                findViewById<TextView>(R.id.tv_order_m_phone_baoming).text = order.activity_consult ?: ""
                findViewById<TextView>(R.id.tv_order_m_phone_zanzhu).text = order.activity_business ?: ""

                findViewById<TextView>(R.id.tv_order_m_user_name).text = order.user_name ?: ""
                findViewById<TextView>(R.id.tv_order_m_user_company).text = order.user_company ?: ""
                findViewById<TextView>(R.id.tv_order_m_user_people).text = StringBuilder().append("").append(order.order_num ?: "").append("人").toString()
                findViewById<TextView>(R.id.tv_order_m_user_phone).text = order.user_phone ?: ""

            }

            2 -> {

                findViewById<LinearLayout>(R.id.ll_content_map).visibility = View.VISIBLE

                findViewById<TextView>(R.id.tv_order_p_no).text = order.order_code ?: ""
                findViewById<TextView>(R.id.tv_order_p_create_time).text = order.order_createtime ?: ""
                findViewById<TextView>(R.id.tv_order_p_title).text = order.activity_title ?: ""
                findViewById<TextView>(R.id.tv_order_p_pay_money).text = order.order_Price?.toDouble()?.formatOfPrice() ?: ""
                // Here the count carries the copies unit instead of the person unit used for
                // meetings.
                findViewById<TextView>(R.id.tv_order_p_number).text = StringBuilder().append("").append(order.order_num ?: "").append("份").toString()
                findViewById<TextView>(R.id.tv_order_p_total_pay).text = order.order_Price?.toDouble()?.formatOfPrice() ?: ""
                findViewById<TextView>(R.id.tv_order_p_real_pay).text = order.order_Price?.toDouble()?.formatOfPrice() ?: ""

                findViewById<TextView>(R.id.tv_order_p_user_name).text = order.user_name ?: ""
                findViewById<TextView>(R.id.tv_order_p_user_number).text = StringBuilder().append("").append(order.order_num ?: "").append("份").toString()
                // activity_mapmode 1 and 2 select the two map-kind labels; any other value gives
                // empty text.
                findViewById<TextView>(R.id.tv_order_p_user_type).text = when (order.activity_mapmode) {
                    1 -> "电子地图"
                    2 -> "纸质地图"
                    else -> ""

                }
                findViewById<TextView>(R.id.tv_order_p_user_address).text = order.user_harvestaddress ?: ""
                findViewById<TextView>(R.id.tv_order_p_user_phone).text = order.user_phone ?: ""
            }
        }
    }


    /**
     * Opens the sign-up web page for the order's activity. It returns without action for a null
     * order or a null activity_id.
     */
    private fun startAddActivity(order:OrderInfo?)
    {
        if(order==null)
        {
            return
        }
        if(order.activity_id==null)
        {
            return
        }


        // Type 1 opens the meeting page and type 2 the map page; other types do nothing.
        when(order.activity_type)
        {
            1->
            {
                // activity_id goes through toLong and back to text before it is passed as the
                // page's id.
                WebViewActivity.startOfActivityAddMeet(mActivity,order.activity_id!!.toLong().toString())
            }
            2->
            {
                WebViewActivity.startOfActivityAddMap(mActivity,order.activity_id!!.toLong().toString())
            }
        }
    }


    /**
     * Sends nothing when mOrderId is null; otherwise the reply arrives in onSuccess or onError
     * tagged with WHAT_REQUEST_GET_ORDER_INFO.
     */
    private fun requestOfGetOrderInfo() {
        if (mOrderId != null) {
            WCUserNet.requestOfGetOrderInfo(WHAT_REQUEST_GET_ORDER_INFO, mOrderId!!, this)
        }
    }
}

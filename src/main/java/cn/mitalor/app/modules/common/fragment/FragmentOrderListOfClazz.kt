/*
 * A fragment that shows the current user's class orders, filtered by a type from its arguments, as
 * a list with pull-to-refresh and load-more. From a row the user can open the order's detail,
 * start payment, or cancel the order after a confirmation dialog. The list request and the cancel
 * request both report back to onSuccess and onError, which tell them apart by the what code. The
 * flags mIsRefresh and mIsPage and the counter mPageNum are set by the request methods and read by
 * loadList when the response arrives. A broadcast with ACTION_REFRESH, sent by sendOfRefresh,
 * reloads page 1.
 */
package cn.mitalor.app.modules.common.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzOrder
import cn.mitalor.app.bean.response.clazz.NetClazzOrderCancelResponse
import cn.mitalor.app.bean.response.clazz.NetClazzOrderOrderListResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseFragment
import cn.mitalor.app.dialog.DialogOfDeleteOrder
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.checkSuccess
import cn.mitalor.app.ext.isSuccess
import cn.mitalor.app.ext.isSuccessNew
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.bean.WCRemark
import cn.mitalor.app.http.net.WCClazzNet
import cn.mitalor.app.modules.common.activity.OrderDetailOfClazzActivity
import cn.mitalor.app.modules.common.activity.PayClazzActivity
import cn.mitalor.app.modules.common.adapter.UserOrderListOfClazzAdapter

import com.torsano.lib.core.ible.IExReceive
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

import kotlinx.android.synthetic.main.fragment_order_list.*

/**
 * @Description 技能订单列表管理
 */
class FragmentOrderListOfClazz : WCBaseFragment(), IExReceive, ExHttp.RequestCallback {

    // The adapter is created in initOfView, so it stays null until the views exist; that is why
    // every use goes through ?. calls.
    private var mAdapter: UserOrderListOfClazzAdapter? = null
    // Set by each refresh request. It tells loadList to clear the old rows and to show the empty
    // state when no data comes back. It is reset only after a non-empty page loads.
    private var mIsRefresh: Boolean = false
    // Set on every list request. loadList advances the page only when non-empty data arrives, so
    // an empty or failed page is asked for again on the next load-more.
    private var mIsPage: Boolean = false
    // Page numbers start at 1. For example, a refresh requests page 1, a successful load moves the
    // counter to 2, and the next load-more requests page 2.
    private var mPageNum = 1
    // The order filter passed to the server: TYPE_ALL 0, TYPE_WAITE_PAY 1 or TYPE_PAY_ED 2.
    private var mType: Int = 0

    override fun exInitLayout(): Int {
        return R.layout.fragment_order_list
    }

    override fun exInitBundle() {
        super.exInitBundle()
        exInitIEx(this)
        // Arguments must be set, as newInstance does. If the key is missing, getInt returns 0,
        // which is TYPE_ALL.
        mType = arguments.getInt(EXTRA_TYPE)
    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)
        // The loading view shown here is hidden again by operaHide when the list request succeeds
        // or fails.
        operaShowLoading()
        initOfView()
    }

    override fun exInitAfter() {
        super.exInitAfter()
        // The first load runs only after the views exist, because loadList touches srlv_refresh
        // and the adapter.
        requestOfGetOrderListOfRefresh()
    }

    override fun onInitReceive(): Array<String> {
        return arrayOf(ACTION_REFRESH)
    }

    override fun onReceive(intent: Intent) {
        if (intent.action == ACTION_REFRESH) {
            requestOfGetOrderListOfRefresh()
        }
    }

    override fun onSuccess(response: ExResponse) {
        // If checkHttpCallback reports false, the response is dropped without touching any view.
        if (!checkHttpCallback()) {
            return
        }
        when (response.what) {
        // 获取订单列表
            WHAT_REQUEST_GET_ORDER_LIST -> {
                // The loading view and the refresh spinner are stopped whatever the result, so the
                // list never stays in a loading state.
                operaHide(false)
                srlv_refresh?.onRefreshComplete(null)
                // Rows change only when isSuccessNew passes and the body has the expected type;
                // otherwise the current list stays as it is.
                if (isSuccessNew(response)) {
                    if (response.response is NetClazzOrderOrderListResponse) {
                        val netResponse = response.response as NetClazzOrderOrderListResponse
                        loadList(netResponse.data)
                    }
                }
            }
        // 订单删除
            WHAT_REQUEST_DELETE_ORDER -> {
                // A cancel counts as done only when both isSuccess on the response and
                // checkSuccess on the body code pass. A null code is treated as a failure and
                // shows the failure toast.
                if (isSuccess(response)) {
                    if (response.response is NetClazzOrderCancelResponse) {
                        val netResponse = response.response as NetClazzOrderCancelResponse
                        val code = netResponse.code
                        if (code != null && checkSuccess(code)) {
                            // The row to remove is found by the remark's content as a string.
                            // Without a remark, nothing on screen changes and no toast is shown.
                            if (response.remark != null) {
                                showToast(netResponse.msg ?: "取消订单成功")
                                val remark = response.remark as WCRemark
                                mAdapter?.remove(remark.content.toString())
                                mAdapter?.notifyDataSetChanged()
                                // When the last row is removed, the adapter switches to its empty
                                // state.
                                if (mAdapter?.count == 0) {
                                    mAdapter?.setEmpty()
                                    mAdapter?.notifyDataSetChanged()
                                }
                            }
                        } else {
                            showToast(netResponse.msg ?: "取消订单失败")
                        }
                    }
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback()) {
            return
        }
        when (error?.what) {
            // Only the list request needs handling on error: the loading view is hidden and its
            // pull or load-more spinner is stopped. A failed delete changes nothing on screen.
            WHAT_REQUEST_GET_ORDER_LIST -> {
                operaHide(false)
                srlv_refresh?.onRefreshComplete(null)
            }
        }
    }

    /**
     * @Method initOfView
     * @Param
     * @Return null
     * @Description 初始化界面
     */
    private fun initOfView() {
        srlv_refresh.listView.isVerticalScrollBarEnabled = false
        srlv_refresh.listView.isScrollbarFadingEnabled = false
        // The list starts with no divider. loadList puts in the grey 7dp divider only once data
        // arrives, so the empty state shows without one.
        srlv_refresh.listView.divider = ExAndroid.resources().getDrawable(android.R.color.transparent)
        srlv_refresh.listView.dividerHeight = 0
        srlv_refresh.listView.selector = ExAndroid.resources().getDrawable(android.R.color.transparent)
        srlv_refresh.listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The item is checked for null before the cast. Only orders whose id is positive
                // open the detail screen; an id of 0, for example, is ignored.
                if (mAdapter != null && mAdapter?.getItem(position) != null) {
                    val item = mAdapter?.getItem(position) as ClazzOrder

                    if (item.orderId.toInt() > 0) {
                        OrderDetailOfClazzActivity.start(mActivity, item.orderId.toString())
                    }
                }
            }
        }
        mAdapter = UserOrderListOfClazzAdapter(mContext)
        srlv_refresh.listView.adapter = mAdapter

        // Pulling from the top resets to page 1. Pulling at the bottom requests the current
        // mPageNum without any reset.
        srlv_refresh.setTopRefreshEnabled(true)
        srlv_refresh.setOnRefreshListener {
            requestOfGetOrderListOfRefresh()
        }
        srlv_refresh.setBottomRefreshEnabled(true)
        srlv_refresh.setOnLoadMoreListener {
            requestOfGetOrderList()
        }

        mAdapter?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                // 删除
                    R.id.tv_delete -> {
                        // The row's order is read from a tag keyed by the button's id, so the
                        // adapter must set that tag on the button.
                        val item = v.getTag(R.id.tv_delete) as ClazzOrder
                        // The cancel request is sent only when the dialog's confirm listener
                        // fires.
                        val dialog = DialogOfDeleteOrder(mActivity, View.OnClickListener {
                            // 请求删除订单
                            requestOfOrderDelete(item.orderId.toString())
                        })
                        dialog.show()
                    }
                // 支付
                    R.id.tv_pay -> {
                        val item = v.getTag(R.id.tv_pay) as ClazzOrder
                        // The price is converted to Double and then truncated to Int; for example,
                        // 99.9 becomes 99.
                        PayClazzActivity.startOfPay(mActivity, item.Course,
                                item.SumPrice.toDouble().toInt(), item.order_code)
                    }
                }
            }
        })
    }

    /**
     * @Method loadList
     * @Param list 加载列表数据
     * @Return null
     * @Description 列表数据加载
     */
    private fun loadList(list: List<ClazzOrder>?) {
        // If the result is empty, a refresh shows the empty state, while a load-more leaves the
        // list and the page number unchanged.
        if (list == null || list.isEmpty()) {
            if (mIsRefresh) {
                mAdapter?.setEmpty()
                mAdapter?.notifyDataSetChanged()
            }
            return
        }

        if (null != srlv_refresh) {
            srlv_refresh.listView.divider = ExAndroid.resources().getDrawable(R.color.color_f2f2f2)
            srlv_refresh.listView.dividerHeight = ExConvert.getDip2Px(mActivity, 7f)
            srlv_refresh.listView.selector = ExAndroid.resources().getDrawable(android.R.color.transparent)
            // A refresh clears the old rows before setting the new ones. A load-more calls setData
            // without clearing.
            if (mIsRefresh) {
                mAdapter?.clear()
                mAdapter?.setData(list)
                mAdapter?.notifyDataSetChanged()
                mIsRefresh = false
            } else {
                mAdapter?.setData(list)
                mAdapter?.notifyDataSetChanged()
            }
            // The page number moves forward only after non-empty data is shown here.
            if (mIsPage) {
                mPageNum++
                mIsPage = false
            }
        }
    }

    /**
     * @Method requestOfGetOrderListOfRefresh
     * @Param
     * @Return null
     * @Description 获取订单数据, 下拉刷新
     */
    private fun requestOfGetOrderListOfRefresh() {
        // The flags are set before the request so that loadList finds them set when the response
        // arrives.
        mIsRefresh = true
        mPageNum = 1
        requestOfGetOrderList()
    }

    /**
     * @Method requestOfGetOrderList
     * @Param
     * @Return null
     * @Description 获取订单数据
     */
    private fun requestOfGetOrderList() {
        mIsPage = true
        // If no admin user is present, an empty uid is sent.
        var uid = WCApplication.instance?.adminUser?.uid ?: ""
        WCClazzNet.requestOfGetOrderOrderList(WHAT_REQUEST_GET_ORDER_LIST, uid, mType, mPageNum, this)
    }

    /**
     * @Method requestOfOrderDelete
     * @Param orderId
     * @Return null
     * @Description 删除订单
     */
    fun requestOfOrderDelete(orderId: String) {
        // This is called from the confirm listener of the delete dialog. Its result comes back to
        // onSuccess under WHAT_REQUEST_DELETE_ORDER.
        var uid = WCApplication.instance?.adminUser?.uid ?: ""
        WCClazzNet.requestOfGetOrderCancel(WHAT_REQUEST_DELETE_ORDER, uid, orderId, this)
    }

    companion object {

        /**
         * These what codes route responses inside onSuccess and onError.
         */
        private const val WHAT_REQUEST_GET_ORDER_LIST = 1
        private const val WHAT_REQUEST_DELETE_ORDER = 2
        /**
         * Order filter values, stored in the arguments by newInstance.
         */
        const val TYPE_WAITE_PAY = 1
        const val TYPE_PAY_ED = 2
        const val TYPE_ALL = 0

        val TAG: String = FragmentOrderListOfClazz::class.java.name!!
        /**
         * The action name is the class name plus a suffix. onInitReceive listens for it and
         * onReceive reloads page 1.
         */
        val ACTION_REFRESH = "${TAG}_action_refresh"
        /**
         * The argument key under which newInstance stores the type and exInitBundle reads it.
         */
        private val EXTRA_TYPE = "${TAG}_type"

        /**
         * @Method newInstance
         * @Param type 0 全部订单   1 未支付  2 已支付    订单类型
         * @Return FragmentOrderListOfClazz
         * @Description 新建
         */
        fun newInstance(type: Int): FragmentOrderListOfClazz {
            val f = FragmentOrderListOfClazz()
            val bundle = Bundle()
            bundle.putInt(EXTRA_TYPE, type)
            f.arguments = bundle
            return f
        }

        /**
         * @Method sendOfRefresh
         * @Param
         * @Return null
         * @Description 发送刷新广播
         */
        fun sendOfRefresh(context: Context) {
            val bundle = Bundle()
            // The context argument is not used. An empty bundle is broadcast under ACTION_REFRESH.
            ExAndroid.sendBroadcast(ACTION_REFRESH, bundle)
        }
    }
}

/*
 * Shows a paged, pull-to-refresh list of the user's orders, filtered by a type from the fragment
 * arguments, and lets the user open, pay for or cancel an order. The lifecycle hooks run in order:
 * exInitBundle reads the type and registers for the refresh broadcast, exInitViewed builds the
 * list and its listeners, and exInitAfter sends the first refresh request. Both network requests
 * report to onSuccess or onError and are told apart by their what code. The shared fields
 * mIsRefresh, mIsPage and mPageNum decide whether a returned page replaces the rows and whether
 * the page number advances.
 */
package cn.mitalor.app.modules.common.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import cn.mitalor.app.R
import cn.mitalor.app.bean.OrderInfo
import cn.mitalor.app.bean.response.common.NetUserOrderDeleteResponse
import cn.mitalor.app.bean.response.common.NetUserOrderListResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseFragment
import cn.mitalor.app.dialog.DialogOfDeleteOrder
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.checkSuccess
import cn.mitalor.app.ext.isSuccess
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.bean.WCRemark
import cn.mitalor.app.http.net.WCUserNet
import cn.mitalor.app.lib.view.refresh.SwipeRefreshListView
import cn.mitalor.app.modules.common.activity.OrderDetailOfActivityActivity
import cn.mitalor.app.modules.common.activity.PayActivity
import cn.mitalor.app.modules.common.adapter.UserOrderListOfActivityAdapter
import com.torsano.lib.core.ible.IExReceive
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

class FragmentOrderListOfActivity : WCBaseFragment(), IExReceive, ExHttp.RequestCallback {
    /**
     * Only ACTION_REFRESH is registered, so a sendOfRefresh call from anywhere reloads this list
     * from page 1.
     */
    override fun onInitReceive(): Array<String> = arrayOf(ACTION_REFRESH)

    override fun onReceive(intent: Intent) {
        if (intent.action == ACTION_REFRESH)
            requestOfGetOrderListOfRefresh()
    }

    private var mType: Int = 0
    override fun exInitLayout(): Int = R.layout.fragment_order_list
    override fun exInitBundle() {
        super.exInitBundle()
        exInitIEx(this)
        // The `!!` throws if the fragment was not given arguments, as newInstance does; a bundle
        // without the key yields 0, which is TYPE_ALL.
        mType = arguments!!.getInt(EXTRA_TYPE)
    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)
        operaShowLoading()
        initOfView()
    }

    override fun exInitAfter() {
        super.exInitAfter()
        requestOfGetOrderListOfRefresh()
    }

    override fun onSuccess(response: ExResponse) {
        // Every result is dropped unless checkHttpCallback(this) passes, so no view work happens
        // then.
        if (!checkHttpCallback(this))
            return
        when (response.what) {
            WHAT_REQUEST_GET_ORDER_LIST -> {
                operaHide(false)

                // The refresh indicator is stopped before the result is checked, so it stops even
                // when the response is rejected.
                view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh)?.onRefreshComplete(null)
                if (isSuccess(this, response) && response.response is NetUserOrderListResponse) {
                    val ret = (response.response as NetUserOrderListResponse)
                    // A null code counts as success here, while the delete branch below requires a
                    // non-null code.
                    if (ret.code == null || checkSuccess(ret.code) ) {
                        loadList(ret.data.list)
                    }
                }
            }
            WHAT_REQUEST_DELETE_ORDER -> {
                if (isSuccess(this, response) && response.response is NetUserOrderDeleteResponse) {
                    val ret = (response.response as NetUserOrderDeleteResponse)
                    if (ret.code != null && checkSuccess(ret.code)) {
                        if (response.remark != null) {
                            showToast(ret.msg ?: "取消订单成功")
                            // The deleted row is found by the remark's content string; a remark of
                            // another type makes this cast throw.
                            val remark = response.remark as WCRemark
                            mAdapter?.remove(remark.content.toString())
                            mAdapter?.notifyDataSetChanged()
                            // When the last row is removed, setEmpty puts the adapter into its
                            // empty state in place of a blank list.
                            if (mAdapter != null && mAdapter?.count == 0) {
                                mAdapter?.setEmpty()
                                mAdapter?.notifyDataSetChanged()
                            }
                        }
                    } else {
                        showToast(ret.msg ?: "取消订单失败")
                    }
                }
            }
            else -> {

            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this))
            return
        when (error?.what) {
            WHAT_REQUEST_GET_ORDER_LIST -> {
                // A failed list request only hides the loading view and stops the refresh
                // indicator. mIsRefresh and mIsPage keep their values, so the next successful list
                // result is still handled as a refresh.
                operaHide(false)
                view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh)?.onRefreshComplete(null)
            }
            WHAT_REQUEST_DELETE_ORDER -> {

            }
        }
    }

    private fun initOfView() {
        // The list starts with no scrollbar, no divider and a transparent selector; loadList later
        // sets a visible divider once rows arrive.
        view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.isVerticalScrollBarEnabled = false
        view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.isScrollbarFadingEnabled = false
        view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setDivider(ExAndroid.resources().getDrawable(android.R.color.transparent))
        view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.dividerHeight = 0
        view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent))
        view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Clicks on a position for which the adapter returns null are ignored.
                if (null == mAdapter || mAdapter?.getItem(position) == null) {
                    return
                }
                val info = mAdapter?.getItem(position) as OrderInfo
                // Orders whose order_id is zero or negative do not open the detail screen.
                if (info.order_id.toLong() > 0) {
                     OrderDetailOfActivityActivity.start(mActivity, info.order_id.toLong().toString())
                }
            }
        }
        mAdapter = UserOrderListOfActivityAdapter(mContext)
        view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.adapter = mAdapter

        view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).setTopRefreshEnabled(true)
        // Pull-down goes through requestOfGetOrderListOfRefresh, which resets to page 1 and
        // replaces the rows.
        view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).setOnRefreshListener {
            requestOfGetOrderListOfRefresh()
        }

        view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).setBottomRefreshEnabled(true)
        // Load-more requests the current mPageNum without resetting it, so the result is handled
        // as a following page.
        view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).setOnLoadMoreListener {
            requestOfGetOrderList()
        }
        mAdapter?.setOnClickListener { v ->
            when (v.id) {
                R.id.tv_delete// 删除订单
                -> run {
                    val info = v.getTag(R.id.tv_delete) as OrderInfo
                    // The dialog's click only sends the delete request; the row is removed later,
                    // in onSuccess, once the server confirms.
                    val dialog = DialogOfDeleteOrder(mActivity, View.OnClickListener { view -> requestOfOrderDelete(info.order_id.toLong().toString()) })
                    dialog.show()
                }
                R.id.tv_pay// 点击支付
                -> run {
                    val orderInfos = v.getTag(R.id.tv_pay) as OrderInfo
                    PayActivity.start(mActivity, orderInfos)
                }
            }
        }
    }

    /**
     * An empty result clears the list only on a refresh. On load-more it changes nothing, and
     * mPageNum does not advance.
     */
    private fun loadList(list: List<OrderInfo>?) {
        if (list == null || list.isEmpty()) {
            if (mIsRefresh) {
                mAdapter?.setEmpty()
                mAdapter?.notifyDataSetChanged()
            }
        } else {
            // The divider becomes 7dp of color_f2f2f2 only once there are rows to separate.
            if (view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh) != null) {
                view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setDivider(ExAndroid.resources().getDrawable(R.color.color_f2f2f2))
                view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.dividerHeight = ExConvert.getDip2Px(mActivity, 7f)
                view!!.findViewById<SwipeRefreshListView>(R.id.srlv_refresh).listView.setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent))
                // A refresh clears the rows before setData and then drops mIsRefresh; a following
                // page calls setData without clearing first.
                if (mIsRefresh) {
                    mAdapter?.clear()
                    mAdapter?.setData(list)
                    mAdapter?.notifyDataSetChanged()
                    mIsRefresh = false
                } else {
                    mAdapter?.setData(list)
                    mAdapter?.notifyDataSetChanged()
                }
                if (mIsPage) {
                    // Trace: a refresh requests page 1, and non-empty rows move mPageNum to 2.
                    // Load-more then requests page 2 and moves it to 3. An empty page leaves the
                    // number as it was.
                    mPageNum++
                    mIsPage = false
                }
            }
        }
    }


    private var mIsRefresh: Boolean = false
    private var mPageNum: Int = 1

    /**
     * The flags are set before the request because requestOfGetOrderList reads mPageNum at once.
     */
    private fun requestOfGetOrderListOfRefresh() {
        mIsRefresh = true
        mPageNum = 1
        requestOfGetOrderList()
    }

    private var mIsPage: Boolean = false

    private fun requestOfGetOrderList() {
        // This marks the request as a page load, so a non-empty reply advances mPageNum in
        // loadList.
        mIsPage = true
        // The type and page number are sent as strings, and the user id comes from the
        // application's admin user.
        WCUserNet.requestOfGetOrderList(WHAT_REQUEST_GET_ORDER_LIST, WCApplication.getInstance()?.getAdminUser()?.uid ?: "", mType.toString(), mPageNum.toString(), this)
    }

    internal fun requestOfOrderDelete(order_id: String) {
        // The order id is passed in, and the matching row is removed in the
        // WHAT_REQUEST_DELETE_ORDER branch of onSuccess.
        WCUserNet.requestOfGetOrderDelete(WHAT_REQUEST_DELETE_ORDER, WCApplication.getInstance()?.getAdminUser()?.uid ?: "", order_id, this)
    }

    private var mAdapter: UserOrderListOfActivityAdapter? = null

    companion object {

        /**
         * TAG is the class's full name and prefixes the broadcast action and the argument key.
         */
        val TAG = FragmentOrderListOfActivity::class.java.name
        /**
         * These type values are sent unchanged, as mType, to the order list request.
         */
        const val TYPE_ALL = 0// 全部订单
        const val TYPE_PAY_ED = 2
        const val TYPE_WAITE_PAY = 1
        /**
         * These what codes route each response in onSuccess and onError to its handler.
         */
        private const val WHAT_REQUEST_GET_ORDER_LIST = 1
        private const val WHAT_REQUEST_DELETE_ORDER = 2

        /**
         * This gives
         * "cn.mitalor.app.modules.common.fragment.FragmentOrderListOfActivity_action_refresh",
         * which onInitReceive registers.
         */
        val ACTION_REFRESH = TAG + "_action_refresh"
        /**
         * The argument key under which newInstance stores the type and exInitBundle reads it.
         */
        private val EXTRA_TYPE = TAG + "_type"

        fun newInstance(type: Int): FragmentOrderListOfActivity {
            val fragment = FragmentOrderListOfActivity()
            val bundle = Bundle()
            bundle.putInt(EXTRA_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * This sends ACTION_REFRESH with an empty bundle, and each registered instance then
         * reloads from page 1.
         */
        fun sendOfRefresh(context: Context) {
            val bundle = Bundle()
            ExAndroid.sendBroadcast(ACTION_REFRESH, bundle)
        }
    }
}

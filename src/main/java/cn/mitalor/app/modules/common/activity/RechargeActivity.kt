/*
 * Shows the user's balance and a grid of recharge options, and returns a success result to the
 * caller once an option is picked and the pay button is tapped. Setup wires the grid adapter and
 * click handlers, then one step sends a balance request and a recharge-list request, each tagged
 * with its own what code. onSuccess routes each response by that code, either writing the balance
 * label or filling the adapter. Tapping a cell stores its ApplePayID in mAppPayId and highlights
 * the row, and requestOfDoPay checks that id before finishing. Back press finishes with a cancel
 * result instead.
 */
package cn.mitalor.app.modules.common.activity

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.response.balance.MyBalance
import cn.mitalor.app.bean.response.balance.Recharge
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.checkSuccess
import cn.mitalor.app.ext.finishWithCancel
import cn.mitalor.app.ext.finishWithSuccess
import cn.mitalor.app.ext.isSuccessNew
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.net.Balance
import cn.mitalor.app.view.WCNavigationBar

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

class RechargeActivity : WCBaseActivity(), ExHttp.RequestCallback, View.OnClickListener {

    companion object {
        /**
         * Launches this screen for a result under request code req, so the caller sees either the
         * success set by requestOfDoPay or the cancel set by onBackPressed.
         */
        fun startForResult(activity: Activity, req: Int) {
            ExActivity.startForResult(activity, RechargeActivity::class.java, req)
        }

        /**
         * These codes tag outgoing requests so onSuccess and onError can tell the responses apart.
         */
        private const val WHAT_REQUEST_GET_BALANCE = 1
        private const val WHAT_REQUEST_GET_BALANCE_LIST = 2
        private const val WHAT_REQUEST_GET_BALANCE_PAY = 3
    }

    /**
     * Created in exInitView, so it is null only before the view is set up.
     */
    private var mAdapterRow: RowListAdapter? = null
    /**
     * Stays null until a grid cell is tapped, and requestOfDoPay refuses to finish while it is
     * null.
     */
    private var mAppPayId: String? = null
    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.switchOfWhite()
        navigationBar.setTitle("充值")
    }


    /**
     * Replaces the default back behaviour so the caller receives an explicit cancel result.
     */
    override fun onBackPressed() {
        finishWithCancel(this)
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_recharge
    }

    override fun exInitView() {
        super.exInitView()
        this.findViewById<TextView>(R.id.recharge_pay).setOnClickListener(this)
        mAdapterRow = RowListAdapter(mContext)
        this.findViewById<GridView>(R.id.recharge_refresh).adapter = mAdapterRow
        // Tapping a cell records that item's pay id, writes its RMB price into the amount label
        // and moves the highlight; for example, tapping position 2 makes the adapter draw row 2
        // red and every other row black.
        this.findViewById<GridView>(R.id.recharge_refresh).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (mAdapterRow != null && mAdapterRow?.getItem(position) != null) {
                    val item = mAdapterRow?.getItem(position) as Recharge.Item
                    mAppPayId = item.ApplePayID
                    findViewById<TextView>(R.id.recharge_num).setText("支付金额: ${item.RMBPrice}元")
                    mAdapterRow?.selectItem(position)
                }
            }
        }
    }


    override fun exInitAfter() {
        super.exInitAfter()
        this.requestOfGetWangCaiRecharge()
    }

    override fun onClick(v: View?) {
        var vtn = v?.id
        when (vtn) {
            R.id.recharge_pay -> {
                this.requestOfDoPay()
            }
        }
    }

    override fun onSuccess(response: ExResponse) {
        // Both guards return early: the first when the callback no longer applies to this
        // activity, the second when the response is not successful.
        if (!checkHttpCallback(this)) return
        if (!isSuccessNew(this, response)) return
        when (response.getWhat()) {
            WHAT_REQUEST_GET_BALANCE -> {
                if (response.response is MyBalance) {
                    val netResponse = response.response as MyBalance
                    val code = netResponse.code
                    if (code != null && checkSuccess(code)) {
                        val data = netResponse.data
                        if (data != null) {
                            // The balance is converted to Int before display, and a null data or a
                            // failing code leaves the label unchanged.
                            val value = data.toInt()
                            findViewById<TextView>(R.id.recharge_balance).setText("" + value)
                        }
                    }
                }
            }

            WHAT_REQUEST_GET_BALANCE_LIST -> {
                if (response.response is Recharge) {
                    val netResponse = response.response as Recharge
                    this.loadListOfRecharge(netResponse.data)
                }
            }

        }
    }

    /**
     * Null or empty lists leave the rows already shown untouched rather than clearing them.
     */
    private fun loadListOfRecharge(pList: List<Recharge.Item>?) {
        if (pList != null && pList.isNotEmpty()) {
            mAdapterRow?.setData(pList)
        }
    }

    /**
     * Only the two loading requests show a toast, using the server message when present and a
     * fixed fallback text otherwise.
     */
    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) {
            return;
        }
        val whatInt = error?.getWhat()
        when (whatInt) {
            WHAT_REQUEST_GET_BALANCE, WHAT_REQUEST_GET_BALANCE_LIST ->
                showToast(message ?: "加载失败，请稍后重试")

            WHAT_REQUEST_GET_BALANCE_PAY -> {
                null

            }
        }
    }


    /**
     * Backs the recharge grid, keeping items unique by ApplePayID and tracking one highlighted
     * position, where -1 means nothing is selected.
     */
    class RowListAdapter(private val mContext: Context) : BaseAdapter() {

        private val mLayoutInflater: LayoutInflater
        private var mList: MutableList<Recharge.Item>
        private var mKey: String
        private val mColorRed: Int
        private val mColorBlack: Int
        private var mSelected = -1

        init {
            mLayoutInflater = LayoutInflater.from(mContext)
            mList = ArrayList()
            mKey = ""
            mColorRed = mContext.resources.getColor(R.color.color_ff0000)
            mColorBlack = mContext.resources.getColor(R.color.color_000000)
        }

        override fun getCount(): Int {
            return mList.size
        }

        override fun getItem(position: Int): Any {
            return mList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Background and text colours are set on every call, selected or not, so a recycled
         * convertView never keeps the highlight of the row it last showed.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView: View? = convertView
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.item_recharge_list, null)
            }
            var apple_price = ExAndroid.getViewHolder(convertView!!, R.id.item_charge_apple_price) as TextView
            var apple_price_info = ExAndroid.getViewHolder(convertView, R.id.item_charge_apple_price_info) as TextView
            var rmb_price = ExAndroid.getViewHolder(convertView, R.id.item_charge_rmb_price) as TextView
            val item = mList[position]
            apple_price.text = "${item.ApplePrice}"
            rmb_price.text = "${item.RMBPrice}"
            if (position == mSelected) {
                convertView.setBackgroundResource(R.drawable.shape_recharge_border);
                apple_price.setTextColor(mColorRed);
                apple_price_info.setTextColor(mColorRed);
            } else {
                convertView.setBackgroundResource(R.drawable.shape_user_follow_ed_border);
                apple_price.setTextColor(mColorBlack)
                apple_price_info.setTextColor(mColorBlack)
            }
            return convertView
        }

        fun clear() {
            mList.clear()
        }

        /**
         * Linear scan comparing ApplePayID, which setData uses to skip duplicates.
         */
        operator fun contains(id: String): Boolean {
            for (item in mList) {
                if (item.ApplePayID == id) {
                    return true
                }
            }
            return false
        }

        /**
         * Appends only items whose ApplePayID is not already present and never removes any. With
         * [A, B] held and [B, C] passed, only C is added, giving [A, B, C]. If equals already
         * matches every passed item, nothing changes and no redraw happens.
         */
        fun setData(list: List<Recharge.Item>) {
            if (!mList.containsAll(list)) {
                for (item in list) {
                    if (!contains(item.ApplePayID)) {
                        mList.add(item)
                    }
                }
                notifyDataSetChanged()
            }
        }

        /**
         * pos indexes the current list, and every row is redrawn so the old highlight is cleared.
         */
        fun selectItem(pos: Int) {
            mSelected = pos
            notifyDataSetChanged()
        }
    }

    private fun requestOfGetWangCaiRecharge() {
        // A missing user sends an empty uid rather than skipping the balance request.
        var uid = WCApplication.instance?.getAdminUser()?.uid
        if (uid == null) {
            uid = ""
        }
        Balance.requestOfGetBalance(WHAT_REQUEST_GET_BALANCE, uid, this)
        // The two requests are independent, and each response is handled by its own what code.
        Balance.requestOfGetRechargeList(WHAT_REQUEST_GET_BALANCE_LIST, this)
    }

    /**
     * No payment request is made here: once an item is chosen the screen just finishes with a
     * success result.
     */
    private fun requestOfDoPay() {
        if (mAppPayId == null) {
            showToast("订单信息异常，请稍后重试")
            return;
        }
        finishWithSuccess(this);
    }
}

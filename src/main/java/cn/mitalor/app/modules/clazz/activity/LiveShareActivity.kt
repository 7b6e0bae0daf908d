/*
 * Shows the live-share summary screen: a scrollable image downloaded from a preference URL and a
 * button priced from the stored VIP fee. Each time the screen starts it asks the server whether
 * the user is a VIP. A VIP is sent straight to LiveShareListActivity and this screen closes;
 * others stay and may open the list or pay. Server answers come back through onSuccess and
 * onError, which branch on the request code each call was sent with.
 */
package cn.mitalor.app.modules.clazz.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View

import cn.mitalor.app.R
import cn.mitalor.app.bean.response.clazz.NetClazzLiveShareIsVipResponse
import cn.mitalor.app.bean.response.clazz.NetClazzLiveShareResponse
import cn.mitalor.app.bean.response.clazz.NetClazzOrderDetailResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.checkUserLogin
import cn.mitalor.app.ext.errorContentNew
import cn.mitalor.app.ext.isSuccessNew
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.net.WCClazzNet
import cn.mitalor.app.lib.view.refresh.SwipeRefreshListView
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.modules.common.activity.PayClazzActivity
import cn.mitalor.app.utils.DoubleToString
import cn.mitalor.app.view.ScreenUtil
import cn.mitalor.app.view.WCNavigationBar

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExPreference
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

import kotlinx.android.synthetic.main.activity_live_share.*

import java.io.File

class LiveShareActivity : WCBaseActivity(), ExHttp.RequestCallback, OnClazzClickListener, View.OnClickListener {

    /**
     * The theme is set before delegating to the base class, so it is already applied when the base
     * class goes on to build the screen.
     */
    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {
        setTheme(R.style.AppThemeWhite)
        return super.exInterceptOnCreateBefore(savedInstanceState)
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.switchOfWhite()
        navigationBar.setTitle(R.string.title_clazz_live_share)
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_live_share
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()
        initOfView()
    }

    override fun exInitAfter() {
        super.exInitAfter()
        // The order detail is requested once per creation, after the views exist; onStart
        // separately repeats the VIP check on every start.
        requestOfGetOrderInfo()
    }

    override fun onStart() {
        super.onStart()
        // Because this runs on every start, coming back from the payment screen (request 101)
        // rechecks VIP status, and a user who has just become VIP is forwarded to the list.
        requestOfGetIsVip()
    }

    // 初始化界面 View
    @SuppressLint("SetTextI18n")
    private fun initOfView() {
        // sharing_summary_middle
        val sharingSummaryMiddleImage = ExPreference.getString("MiddleImage")
        // The scroll distance is two thirds of the screen height in dp; for example, a 720 dp
        // screen gives 480.
        iv_summary_middle.setScrollDistance(((ScreenUtil.getScreenHeightDp(this) / 3) * 2).toInt())
        iv_summary_middle.setFocusable(true);
        iv_summary_middle.setFocusableInTouchMode(true);
        iv_summary_middle.requestFocus();
        // downloadOnly saves the image to a file instead of decoding it, and the view then reads
        // that file through setImageFile; if the download fails, no image is set.
        Glide.with(this).load(sharingSummaryMiddleImage).downloadOnly(object : SimpleTarget<File>() {
            override fun onResourceReady(resource: File, glideAnimation: GlideAnimation<in File>) {
                iv_summary_middle.setImageFile(resource);
            }
            override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                super.onLoadFailed(e, errorDrawable)
            }
        })

        mId = ExPreference.getString("mId");
        cfgVipPrice = ExPreference.getString("liveShareCfgVipPrice");
        tv_live_share_list.setOnClickListener(this)
        tv_live_share_add_learn.setOnClickListener(this)
        val strCfgVipPrice = DoubleToString.getDoubleString(cfgVipPrice.toDouble())
        tv_live_share_add_learn.text = strCfgVipPrice + "/年 加入学习"

    }

    /**
     * 网络回调
     */
    override fun onSuccess(response: ExResponse) {
        if (checkHttpCallback(this)) {
            // The request code given when each call was sent picks the branch, so new requests
            // need a distinct constant here.
            when (response.what) {
                WHAT_REQUEST_GET_ORDER_INFO -> { // 00 - 获取订单入口
                    operaHide(false)
                    if (isSuccessNew(this, response) && response.response is NetClazzOrderDetailResponse) {
                        val netResponse = response.response as NetClazzOrderDetailResponse
                    }

                }
                ACTION_CLAZZ_LIVE_SHARE_LIST -> {//01 -获取分享课程listpage
                    operaHide(false)
                    if (isSuccessNew(this, response)) {
                        if (response.response is NetClazzLiveShareResponse) {
                            val netResponse = response.response as NetClazzLiveShareResponse
                        }
                    } else {
                        errorContentNew(this, response)?.let {
                            showToast(it)
                        }
                    }

                }
                ACTION_CLAZZ_LIVE_SHARE_IS_VIP -> { //鉴别是否是Vip订单
                    if (response.response is NetClazzLiveShareIsVipResponse ){

                        val netResponse = response.response as NetClazzLiveShareIsVipResponse
                        val isVIP = netResponse.data
                        // The server sends VIP status as text, and only the exact string "true"
                        // counts as VIP.
                        ExPreference.putBoolean("login_user_is_vip","true" == isVIP)

                        if (isVIP == "true") {
                            // Request code 100 matches onActivityResult, but this screen finishes
                            // right away anyway; the return skips operaHide because the screen is
                            // closing.
                            LiveShareListActivity.startForResult(mActivity, 100)
                            finish()
                            return
                        }
                    }
                    // Reached when the user is not VIP or the response has another type, so the
                    // loading state shown by requestOfGetIsVip is cleared.
                    operaHide()
                }
            }
        }

    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (checkHttpCallback(this)) {
            // A null error matches no branch, and order-info failures have no branch, so neither
            // changes the loading state here.
            when (error?.what) {
                ACTION_CLAZZ_LIVE_SHARE_LIST -> {
                    operaHide(false)
                    // 加载完成
                   (findViewById(R.id.srlv_refresh_audio_list) as SwipeRefreshListView?)?.onRefreshComplete(null)
                }
                ACTION_CLAZZ_LIVE_SHARE_IS_VIP -> {
                    operaHide()
                }

            }
        }
    }

    override fun onItemClick(isLogin: Boolean, type: Int, vararg objects: Any) {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
          R.id.tv_live_share_list -> {
              // Both buttons act only after checkUserLogin passes; its second argument is true in
              // both places.
              if (checkUserLogin(this,true)) {
                  LiveShareListActivity.startForResult(mActivity, 100)
              }
          }
          R.id.tv_live_share_add_learn ->{
              if (checkUserLogin(this,true)) {

                  // Request code 101 is not handled in onActivityResult; the VIP check in onStart
                  // reacts to the payment result instead.
                  PayClazzActivity.startOfLvsVipPay(mActivity, "分享汇会员", cfgVipPrice.toDouble(),"0",101)
              }
          }
        }
    }

    override fun setOnClickListener(view: View, type: Int, vararg objects: Any) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list screen returning OK under code 100 closes this screen too.
        if (requestCode == 100 ) {
            if (resultCode == Activity.RESULT_OK)
                finish()
        }
    }

    /**
     * 获取分享会的订单信息
     */
    private fun requestOfGetOrderInfo() {
        // The order id is always "0", so this request never names a specific order.
        val mOrderId = "0"
        WCClazzNet.requestOfGetOrderDetail(
            WHAT_REQUEST_GET_ORDER_INFO,
            WCApplication.getInstance()?.adminUser?.uid ?: "",
            mOrderId,
            this
        )
    }
    private fun requestOfGetIsVip() {
        operaShowLoading()
        // The stored flag is reset to false before asking, so it stays false unless a later
        // response reports "true".
        ExPreference.putBoolean("login_user_is_vip",false)
        WCClazzNet.requestOfGetIsVip(
            ACTION_CLAZZ_LIVE_SHARE_IS_VIP,
            WCApplication.getInstance()?.adminUser?.uid ?: "",
            this
        )

    }
    companion object {
        private const val ACTION_CLAZZ_LIVE_SHARE_LIST = 2 // 获取课程列表
        private const val ACTION_CLAZZ_LIVE_SHARE_IS_VIP = 3 // 鉴别是否是会员

        /** 请求ID */
        private const val WHAT_REQUEST_GET_ORDER_INFO = 1 // 00 - 获取订单

        /**
         * The class name serves as a prefix for the action and extra keys below, which keeps them
         * distinct from other screens' keys.
         */
        val TAG: String = LiveShareActivity::class.java.name
        /**
         * This resolves to
         * "cn.mitalor.app.modules.clazz.activity.LiveShareActivity_action_refresh".
         */
        val ACTION_REFRESH = TAG + "_action_refresh"// 刷新数据

        /** 传值 KEY */
        private val EXTRA_VIPSTR = TAG + "_vip_str"
        /**
         * Puts vipStr into the bundle under EXTRA_VIPSTR and opens this screen through ExActivity.
         */
        fun start(activity: Activity, vipStr: String) {
            val bundle = Bundle()
            bundle.putString(EXTRA_VIPSTR, vipStr)

            ExActivity.start(activity,LiveShareActivity::class.java,bundle)
        }
    }
    /**
     * Both values are loaded from preferences in initOfView; cfgVipPrice is used for the button
     * label and the payment amount.
     */
    private var mId: String? = null
    private var cfgVipPrice: String = ""
}

/*
 * Shows a paged, pull-to-refresh list of live-share items above a membership bar whose visibility
 * depends on whether the user is a paying member. exInitView builds the adapter and refresh
 * listeners, exInitAfter asks for page 1, and onStart asks the server for membership status. Both
 * replies come back through onSuccess or onError and are told apart by their request code. The
 * request and load steps share mPageNum, mIsRefresh and mIsPage, while the stored
 * "login_user_is_vip" flag links the membership reply, the bar and the result returned by
 * finishActivity.
 */
package cn.mitalor.app.modules.clazz.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzCourseMaster
import cn.mitalor.app.bean.LiveShareInfo
import cn.mitalor.app.bean.response.clazz.NetClazzLiveShareIsVipResponse
import cn.mitalor.app.bean.response.clazz.NetLiveShareListResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.errorContentNew
import cn.mitalor.app.ext.isSuccessNew
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.net.WCClazzNet
import cn.mitalor.app.lib.view.refresh.SwipeRefreshListView
import cn.mitalor.app.modules.clazz.adapter.LiveShareListAdapter
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.modules.common.activity.PayClazzActivity
import cn.mitalor.app.view.WCNavigationBar
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.core.utils.ExPreference
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import kotlinx.android.synthetic.main.activity_live_share_list.*

class LiveShareListActivity : WCBaseActivity(), ExHttp.RequestCallback, OnClazzClickListener, View.OnClickListener {


    // Page number sent with each list request; it starts at 1, goes back to 1 on refresh, and
    // grows only after a non-empty page is loaded.
    private var mPageNum: Int = 1

    // Set by a refresh request and cleared only when a non-empty page replaces the adapter data,
    // so an empty refresh reply leaves it set.
    private var mIsRefresh: Boolean = false

    private var cfgId: String = ""
    // Price read from preferences, shown on the join button and passed to the payment screen.
    private var cfgVipPrice: Double = 0.0
    private var useruid: String? = null

    private var mListAdapter: LiveShareListAdapter? = null
    private var mId: String? = null

    // Set by every list request and cleared once a non-empty page loads, so one loaded page moves
    // the page number by exactly one: page 1 loads, mPageNum becomes 2, and the next load-more
    // asks for page 2.
    private var mIsPage: Boolean = false


    companion object {

        /**
         * Request codes passed to WCClazzNet and read back from response.what or error.what to
         * route each reply.
         */
        private const val LIVE_SHARE_LIST = 1

        private const val ACTION_CLAZZ_LIVE_SHARE_IS_VIP = 2

        /**
         * 分享汇列表
         */
        val TAG: String = LiveShareListActivity::class.java.name

        /**
         * Extra key made by adding a suffix to the class name, so it cannot clash with other
         * screens' keys.
         */
        private val EXTRA_VIPSTR: String = LiveShareListActivity.TAG + "_vip_str"

        val ACTION_REFRESH: String = LiveShareListActivity.TAG + "_action_refresh"

        /**
         * Opens the screen with vipStr stored in the bundle under EXTRA_VIPSTR.
         */
        fun start(activity: Activity, vipStr: String) {
            val bundle = Bundle()
            bundle.putString(LiveShareListActivity.EXTRA_VIPSTR, vipStr)

            ExActivity.start(activity, LiveShareListActivity::class.java, bundle)
        }

        /**
         * Opens the screen with no extras; the caller gets RESULT_OK or 1 from finishActivity.
         */
        fun startForResult(activity: Activity, code: Int) {
            ExActivity.startForResult(activity, LiveShareListActivity::class.java, code)
        }
    }

    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {

        // The theme is set in the pre-create hook so it is in place before the layout is inflated.
        setTheme(R.style.AppThemeWhite)

        return super.exInterceptOnCreateBefore(savedInstanceState)
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false

    }

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.switchOfWhite()
        navigationBar.setTitle(R.string.title_clazz_live_share_list)
        val navLeft = navigationBar.navLeft
        // The back arrow goes through finishActivity, so it sets the same result as the back key.
        navLeft?.setOnClickListener { finishActivity() }
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_live_share_list
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()
        // The loading view stays up until a reply calls operaHide.
        operaShowLoading()
        initOfView()
    }

    override fun exInitAfter() {
        super.exInitAfter()
        requestOfGetLiveShareListOfRefresh()
    }

    private fun initOfView() {

        mListAdapter = LiveShareListAdapter(mContext, this)

        srlv_refresh_live_share_list!!.getListView().adapter = mListAdapter
        with(srlv_refresh_live_share_list) {

            isTopRefreshEnabled = true

            setOnRefreshListener {

                // Pulling down starts again from page 1 and replaces the list.
                requestOfGetLiveShareListOfRefresh()

            }

            isBottomRefreshEnabled = true

            setOnLoadMoreListener {

                // Load-more asks for mPageNum, which already points past the last page that
                // loaded.
                requestOfGetLiveShareList()

            }
        }


        cfgId =ExPreference.getString("liveShareCfgId");

        useruid = WCApplication.getInstance()?.getAdminUser()?.uid

        // For a stored "199.0" the button reads "199.0/年 加入学习".
        cfgVipPrice=ExPreference.getString("liveShareCfgVipPrice").toDouble()
        tv_live_share_join_study.text=cfgVipPrice.toString()+"/年 加入学习"
        // The bar first follows the cached flag; the membership reply in onSuccess then sets it
        // again.
        val vip = ExPreference.getBoolean("login_user_is_vip");
        if (vip) {
            ll_live_share_list_vip.visibility=View.GONE
        } else {
            ll_live_share_list_vip.visibility=View.VISIBLE
        }

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Membership is fetched each time the screen becomes visible, including when returning
        // from the payment screen.
        requestOfGetIsVip()
    }

    override fun onSuccess(response: ExResponse) {
        // Replies are handled only when checkHttpCallback passes for this activity.
        if (checkHttpCallback(this@LiveShareListActivity)) {
            when (response.what) {

                LIVE_SHARE_LIST -> {
                    operaHide(false)
                    // Stops the refresh or load-more indicator whether or not the reply succeeded.
                    srlv_refresh_live_share_list?.onRefreshComplete(null);

                    if (isSuccessNew(this, response)) {
                        // The type check means a reply with another body type is ignored rather
                        // than cast.
                        if (response.response is NetLiveShareListResponse){
                            val netResponse=response.response as NetLiveShareListResponse
                            loadOfLiveShareList(netResponse.data)
                        }
                    } else {
                        val s = errorContentNew(this, response)
                        if (s != null) {
                            showToast(s)
                        }
                    }
                }

           //判断是否是付费会员
                ACTION_CLAZZ_LIVE_SHARE_IS_VIP->{
                    operaHide(false)

                    if ( response.response is NetClazzLiveShareIsVipResponse ){
                        val netResponse = response.response as NetClazzLiveShareIsVipResponse
                        val isVIP= netResponse.data
                        // The join button gets its click listener only once a membership reply
                        // arrives, whether it succeeds or fails.
                        tv_live_share_join_study.setOnClickListener(this)
                        // Only the exact string "false" shows the bar and any other value hides
                        // it, but the stored flag becomes true only for "true"; a value such as
                        // "1" therefore hides the bar yet stores false.
                        if (isVIP == "false") {
                           ll_live_share_list_vip.visibility=View.VISIBLE
                        } else {
                            ll_live_share_list_vip.visibility=View.GONE
                        }
                        ExPreference.putBoolean("login_user_is_vip", "true" == isVIP)

                    }
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (checkHttpCallback(this@LiveShareListActivity)) {
            when (error?.what) {

                LIVE_SHARE_LIST -> {
                    operaHide(false)
                    srlv_refresh_live_share_list?.onRefreshComplete(null);
                }

                ACTION_CLAZZ_LIVE_SHARE_IS_VIP -> {
                    operaHide(false)
                    // After a failure the button still becomes clickable and the bar keeps its
                    // cached visibility.
                    tv_live_share_join_study.setOnClickListener(this)
                }
            }
        }
    }





    /**
     * 加载分享汇列表
     */
    private fun loadOfLiveShareList(live: List<LiveShareInfo>) {
        // An empty refresh reply empties the list. An empty load-more reply changes nothing and
        // leaves the page number as it was, so the next load-more asks for the same page again.
        if (live .isEmpty()) {
            if (mIsRefresh) {
                mListAdapter?.setEmpty()
                mListAdapter?.notifyDataSetChanged()
            }

        } else {
            if (srlv_refresh_live_share_list != null) {
                // Divider and selector styling is applied again on each non-empty load.
                srlv_refresh_live_share_list!!.getListView().setDivider(ExAndroid.resources().getDrawable(android.R.color.transparent))
                srlv_refresh_live_share_list!!.getListView().setDividerHeight(ExConvert.getDip2Px(mActivity, 0.5f))
                srlv_refresh_live_share_list!!.getListView().selector = ExAndroid.resources().getDrawable(android.R.color.transparent)

                if (mIsRefresh) {
                    //如果是刷新先clear adapter的数据
                    mListAdapter?.clear()
                    mListAdapter?.setDataOfLiveShareList(live)
                    mListAdapter?.notifyDataSetChanged()
                    mIsRefresh = false
                } else {
                    mListAdapter?.setDataOfLiveShareList(live)
                    mListAdapter?.notifyDataSetChanged()
                }

                // mIsPage makes sure a page that loads moves mPageNum forward only once.
                if (mIsPage) {
                    mPageNum++
                    mIsPage = false
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_live_share_join_study->{
                // Opens the payment screen with the stored price and request code 101.
                PayClazzActivity.startOfLvsVipPay(mActivity,"分享汇会员",cfgVipPrice,"0", 101)
            }
        }
    }

    override fun onItemClick(isLogin: Boolean, type: Int, vararg objects: Any) {

    }

    override fun setOnClickListener(view: View, type: Int, vararg objects: Any) {
        // The adapter hands over the view; the type chosen here decides where a tap leads.
        view.setOnClickListener {
            if (type == OnClazzClickListener.TYPE_TRIP_ITEM) {  //跳转老师详情页面
                // For this type the first extra argument must be a ClazzCourseMaster.
                val json = objects[0] as ClazzCourseMaster
               HotNewClazzShowTeacherActivity.start(mActivity,json.ID)
            } else if (type == OnClazzClickListener.TYPE_LIVE_SHARE_LIST_ITEM) {//分享汇列表点击Item
                val list = objects[0] as LiveShareInfo
                val id = list.id.toString()
                // The item id is saved under "courseId" before the details screen opens.
                ExPreference.putString("courseId", id)
                LiveShareDetailsActivity.start(mActivity, id)
            }
        }
    }

    /**
     * 刷新分享汇列表
     */
    private fun requestOfGetLiveShareListOfRefresh() {
        // Both values are set before the request, so loadOfLiveShareList treats the reply as page
        // 1 replacing the list.
        mIsRefresh = true
        mPageNum = 1
        requestOfGetLiveShareList()
    }

    /**
     * 请求分享汇列表当前页
     */
    private fun requestOfGetLiveShareList() {
        // Marks this request so that loading its page moves the page number forward.
        mIsPage = true
        val mPageNumStr=mPageNum.toString()
        Log.e("mPageNum___", "" + mPageNumStr)
        WCClazzNet.requestOfGetLiveShareList(LIVE_SHARE_LIST, mPageNum, this)
    }

    /**
     * 请求是否是付费会员
     */
    private fun requestOfGetIsVip(){
        operaShowLoading()
        // The cached flag is cleared before asking, so if the request fails it stays false and
        // finishActivity returns 1.
        ExPreference.putBoolean("login_user_is_vip", false)
        var uid = WCApplication.getInstance()?.getAdminUser()?.uid
        // When no user is present an empty uid is sent.
        if (uid == null) {
            uid = ""
        }
        WCClazzNet.requestOfGetIsVip(ACTION_CLAZZ_LIVE_SHARE_IS_VIP, uid, this)
    }

    override fun onBackPressed() {
        finishActivity()
    }

    private fun finishActivity() {
        // Members close with RESULT_OK (-1) and everyone else with 1, so the caller can tell the
        // two apart.
        val vip = ExPreference.getBoolean("login_user_is_vip");
        if (vip) {
            setResult(Activity.RESULT_OK, Intent())
        } else {
            setResult(1, Intent())
        }
        finish()
    }
}

/*
 * Lists the courses bought by the current user and opens a course when its row is tapped.
 * exInitView shows a loading state and exInitAfter fires a refresh request through WCClazzNet,
 * with this activity as the callback. onSuccess and onError pick the branch by response.what. A
 * successful NetClazzOrderBuysListResponse goes to loadListOfHot, which replaces or appends
 * adapter rows. The flags mIsRefresh, mIsPage and mPageNum carry state from the request to its
 * result.
 */
package cn.mitalor.app.modules.clazz.activity

import android.app.Activity
import android.os.Bundle
import android.view.View

import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzBuys
import cn.mitalor.app.bean.response.clazz.NetClazzOrderBuysListResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.errorContentNew
import cn.mitalor.app.ext.isSuccessNew
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.net.WCClazzNet
import cn.mitalor.app.modules.clazz.adapter.RowMainClazzListAdapter
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.view.WCNavigationBar

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

/**
 *
 *     desc    : 我购买的列表
 *
 */
class BuyedNewClazzListActivity : WCBaseActivity(), ExHttp.RequestCallback, OnClazzClickListener {

    companion object {
        val TAG = BuyedNewClazzListActivity::class.java.name
        /**
         * The request passes what = 1, which equals this value, so its responses land in the
         * WHAT_GET_BUTEDS_LIST branches.
         */
        private const val WHAT_GET_BUTEDS_LIST = 0X01

        fun start(activity: Activity) {
            val bundle = Bundle()
            ExActivity.start(activity, BuyedNewClazzListActivity::class.java, bundle)
        }
    }

    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {
        setTheme(R.style.AppThemeWhite)
        return super.exInterceptOnCreateBefore(savedInstanceState)
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        // Returning false keeps the shared navigation bar, styled and titled in initNavigationBar.
        return false
    }

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.switchOfWhite()
        navigationBar.setTitle(R.string.title_clazz_buyed)
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_buyed_new_clazz_look
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()
        // The loading state shown here is cleared by operaHide(false) in both onSuccess and
        // onError.
        operaShowLoading()
        initOfView()
    }

    override fun exInitAfter() {
        super.exInitAfter()
        requestOfGetOrderBuysListOfRefresh()
    }

    private var mAdapterRow: RowMainClazzListAdapter? = null
    private fun initOfView() {
    }

    override fun onItemClick(isLogin: Boolean, type: Int, vararg objects: Any) {

    }

    /**
     * Only TYPE_TRIP_ITEM_GO_BUYED is handled, and for it objects[0] must be a ClazzBuys or the
     * cast throws when the row is tapped.
     */
    override fun setOnClickListener(view: View, type: Int, vararg objects: Any) {
        view.setOnClickListener {
            when (type)  {
                OnClazzClickListener.TYPE_TRIP_ITEM_GO_BUYED -> {
                    val item = objects[0] as ClazzBuys
                    HotNewClazzShowTeacherActivity.start(mActivity,item.CourseID)
                }
            }
        }
    }

    override fun onSuccess(response: ExResponse) {
        // Both callbacks do nothing unless checkHttpCallback() returns true.
        if (checkHttpCallback()) {
            when (response.what) {
                //课程购买记录列表请求
                WHAT_GET_BUTEDS_LIST -> {
                    operaHide(false)
                    // On a failed result, the error text is shown as a toast only when
                    // errorContentNew returns one.
                    if (!isSuccessNew(response)) {
                        errorContentNew(response)?.showToast()
                    } else {
                        // Any other response type is ignored, which leaves the list unchanged.
                        if (response.response is NetClazzOrderBuysListResponse) {
                            val netResponse = response.response as NetClazzOrderBuysListResponse
                            loadListOfHot(netResponse.data as List<ClazzBuys>?)
                        }
                    }
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (checkHttpCallback()) {
            when (error?.what) {
                WHAT_GET_BUTEDS_LIST -> {
                    // A failed request only clears the loading state; rows already shown stay.
                    operaHide(false)
                }
            }
        }
    }

    /**
     * A non-empty list on refresh clears the adapter before setting rows; otherwise rows go
     * through setDataOfBuyedList without clearing. An empty or null list shows the empty state
     * only during a refresh.
     */
    private fun loadListOfHot(list: List<ClazzBuys>?) {
        if (list != null && !list.isEmpty()) {
            if (mIsRefresh) {
                //下拉刷新
                mAdapterRow?.clear()
                mAdapterRow?.setDataOfBuyedList(list)
                mAdapterRow?.notifyDataSetChanged()
                // Cleared only after a non-empty refresh result, so later results append.
                mIsRefresh = false
            } else {
                //追加
                mAdapterRow?.setDataOfBuyedList(list)
                mAdapterRow?.notifyDataSetChanged()
            }
            if (mIsPage) {
                // Advances once per non-empty result: a refresh sets 1, and a non-empty answer
                // makes it 2.
                mPageNum++
                mIsPage = false
            }
        } else {
            // An empty refresh result leaves mIsRefresh true, so the next non-empty result still
            // replaces rows.
            if (mIsRefresh) {
                mAdapterRow?.setEmpty()
                mAdapterRow?.notifyDataSetChanged()
            }
        }
    }

    private var mIsRefresh = false
    private var mPageNum: Int = 1
    private var mIsPage = false
    //下拉刷新请求 从首页开始
    private fun requestOfGetOrderBuysListOfRefresh() {
        // Marks the result as a replacement and restarts paging at 1 before sending the request.
        mIsRefresh = true
        mPageNum = 1
        requestOfGetOrderBuysList()
    }

    //课程购买记录列表请求
    private fun requestOfGetOrderBuysList() {
        // Arms the page counter so that a non-empty result increments mPageNum.
        mIsPage = true
        // If there is no admin user, the uid sent is an empty string.
        val uid = WCApplication.getInstance()?.getAdminUser()?.uid
        WCClazzNet.requestOfGetOrderBuysList(
            what = 1,
            uid = uid ?: "",
            pageIndex = 1,
            callback = this
        )
    }
}

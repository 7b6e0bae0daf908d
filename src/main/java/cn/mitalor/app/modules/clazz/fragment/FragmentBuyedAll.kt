/*
 * Lists the user's purchased courses and sends taps on them to the matching course screen. Once
 * the layout is ready, the list adapter is attached and the play bar gets a callback. The first
 * load then shows a loading state and requests the purchases for the current admin user's uid. The
 * result, matched by its request code, goes to loadOfBuyedList, which either shows the empty view
 * or fills the adapter. The play bar callback starts or stops StartService as playback plays or
 * pauses.
 */
package cn.mitalor.app.modules.clazz.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import cn.mitalor.app.R
import cn.mitalor.app.bean.BuyedInfo
import cn.mitalor.app.bean.TypeList
import cn.mitalor.app.bean.response.clazz.NetClazzBuyedResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseFragment
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.http.net.WCClazzNet
import cn.mitalor.app.http.net.WCUserNet
import cn.mitalor.app.modules.clazz.activity.HotNewClazzShowTeacherActivity
import cn.mitalor.app.modules.clazz.activity.LiveShareDetailsActivity
import cn.mitalor.app.modules.clazz.activity.LiveShareDocActivity
import cn.mitalor.app.modules.clazz.activity.NewClazzPlayActivity
import cn.mitalor.app.modules.clazz.adapter.BuyedAllListAdapter
import cn.mitalor.app.modules.clazz.adapter.RowMainClazzListAdapter
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.service.PlayService
import cn.mitalor.app.service.StartService

import com.torsano.lib.core.utils.ExPreference
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

import kotlinx.android.synthetic.main.fragment_buyed_all.*

import org.jetbrains.anko.runOnUiThread

/**
 * 课程 -> 已购课程
 */
class FragmentBuyedAll : WCBaseFragment(), View.OnClickListener, OnClazzClickListener, ExHttp.RequestCallback {

    companion object {

        val TAG = FragmentBuyedAll::class.java.name


        /**
         * The instance gets an empty Bundle as its arguments, so it carries no parameters.
         */
        fun newInstance(): FragmentBuyedAll {
            val fragment = FragmentBuyedAll()
            val bundle   = Bundle()
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * Request code sent with the purchase request; onSuccess and onError compare what against it
     * and handle only this request's results.
     */
    private val WHAT_GET_BUYEDV2: Int = 1


    private var mAdapterAll: BuyedAllListAdapter?      = null
    private var mAdapterRow: RowMainClazzListAdapter?  = null

    /**
     * While true, the next result replaces the list instead of being added. It is set on each
     * request and cleared only after a non-empty refresh load.
     */
    private var mIsRefresh: Boolean = false
    private var mIsPage   : Boolean = false
    /**
     * Page counter: it is reset to 1 on each refresh and incremented in loadOfBuyedList only when
     * mIsPage is set.
     */
    private var mPageNum  : Int     = 1
    private var mId       : String? = null

    private var item: TypeList? = null
    private var pptimagelist: MutableList<String>? = null


    override fun exInitLayout(): Int {
        return R.layout.fragment_buyed_all
    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)
        initOfView()
    }

    private fun initOfView() {
        mId = ExPreference.getString("mId")
        mAdapterAll = BuyedAllListAdapter(mContext, this)
        calzz_buyed_all_refresh.getListView().adapter = mAdapterAll
        mAdapterRow = RowMainClazzListAdapter(mContext, this)

        // The play bar reports playback events to mPlayCallback.
        wv_paly_bar_buyed_all.setOnPlayCallback(mPlayCallback)

    }

    override fun exInitAfter() {
        super.exInitAfter()
        operaShowLoading()
        requestOfGetOrderBuysv2()
    }

    private fun requestOfGetOrderBuysv2() {
        mIsRefresh      = true
        mPageNum        = 1
        // With no admin user or uid, the uid falls back to "" and the request is still sent.
        val adminInfo   = WCApplication.instance?.adminUser
        val uid         = adminInfo?.uid ?: ""
        WCClazzNet.requestOfGetOrderBuysV2(WHAT_GET_BUYEDV2, uid, this)
    }

    override fun onSuccess(response: ExResponse) {
        // Results are handled only when checkHttpCallback(this) returns true.
        if (checkHttpCallback(this)) {
            when (response.what) {
                WHAT_GET_BUYEDV2 -> {
                    operaHide(isInit = false)
                    val data = response.response
                    if (data is NetClazzBuyedResponse) {
                        val netResponse: NetClazzBuyedResponse = data
                        val list = netResponse.data
                        // netResponse.data is passed on as the list of purchased groups.
                        loadOfBuyedList(list as List<BuyedInfo>)
                    }
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (checkHttpCallback(this)) {
            when (error?.what) {
                WHAT_GET_BUYEDV2 -> {
                    // On failure, only the loading state is hidden; the list keeps whatever it
                    // showed before.
                    operaHide(isInit = false)
                }
            }
        }
    }

    private fun loadOfBuyedList(list: List<BuyedInfo>) {
        // For an empty list, the forEach visits nothing, so hasdata stays false. On a refresh, the
        // list is hidden and the empty view shown, and the method then returns without touching
        // adapter data or mIsRefresh.
        if (list.isEmpty()) {
            var hasdata = false
            list.forEach {
                if (it.list.isNotEmpty()) {
                    hasdata = true
                }
            }
            if (mIsRefresh) {
                calzz_buyed_all_refresh.visibility = View.GONE
                ll_buy_all_empty.visibility        = View.VISIBLE
                mAdapterAll?.notifyDataSetChanged()
            }
            if (!hasdata) {
                return
            }
        }
        // A refresh clears the adapter first, so a first load of 3 groups replaces anything shown.
        // A non-refresh call passes the list to setDataOfBuyed without clearing.
        if (mIsRefresh) {
            mAdapterAll?.clear()
            mAdapterAll?.setDataOfBuyed(list)
            mAdapterAll?.notifyDataSetChanged()
            mIsRefresh = false
        } else {
            mAdapterAll?.setDataOfBuyed(list)
            mAdapterAll?.notifyDataSetChanged()
        }
        if (mIsPage) {
            mPageNum++
            mIsPage = false
        }
    }

    override fun onClick(v: View?) {}

    override fun onItemClick(isLogin: Boolean, type: Int, vararg objects: Any) {
    }

    /***
     * 根据 type 为 view 设置对应课程的跳转
     */
    override fun setOnClickListener(view: View, type: Int, vararg objects: Any) {
        view.setOnClickListener {
            // The type picks the target screen. Live-share doc, play and live-share detail use
            // item.ID, while audio and video items use item.Courseid. Any other type makes the tap
            // do nothing.
            when (type) {

//                这里是几种我需要判断课程类型的 跳转。
                OnClazzClickListener.TYPE_LIVE_SHARE_ALL_DOC -> {
                    run {
                        val item: TypeList = objects[0] as TypeList
                        val courseId: String = item.ID.toString()
                        LiveShareDocActivity.start(mActivity, courseId)
                    }

                }
                OnClazzClickListener.TYPE_LIVE_SHARE_ALL_BF -> {
                    val item: TypeList = objects[0] as TypeList
                    // The ID is kept in the lateinit mCourseId, which is assigned only here.
                    mCourseId = item.ID.toString()
                    NewClazzPlayActivity.start(mActivity, mCourseId);
                }

                OnClazzClickListener.TYPE_BUYED_ALL_AUDIO_ITEM -> {
                    val item = objects[0] as TypeList
                    val courseId: String = item.Courseid.toString()
                    Log.e("ID_____", "" + courseId)
                    HotNewClazzShowTeacherActivity.start(mActivity, courseId)
                }

                OnClazzClickListener.TYPE_BUYED_ALL_VIDEO_ITEM -> {
                    val item = objects[0] as TypeList
                    val courseId: String = item.Courseid.toString()
                    Log.e("ID_____", "" + courseId)
                    HotNewClazzShowTeacherActivity.start(mActivity, courseId)
                }

                OnClazzClickListener.TYPE_BUYED_ALL_LIVE_SHARE_ITEM -> {
                    val item = objects[0] as TypeList
                    val courseId: String = item.ID.toString()
                    Log.e("ID_____", "" + courseId)
                    LiveShareDetailsActivity.start(mActivity, courseId)
                }
            }
        }
    }

    /**
     * Reading this before a TYPE_LIVE_SHARE_ALL_BF tap throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCourseId: String



    private val mPlayCallback = object : PlayService.OnPlayCallback {

        override fun onStart() {}

        override fun onPlay(item: PlayService.PlayItem?) {
            if (item != null) {
                // Starting and stopping StartService is posted to the UI thread, whatever thread
                // reports the play event.
                mContext.runOnUiThread {
                    startService(Intent(mContext, StartService::class.java))
                }
            }
        }

        override fun onPause() {
            mContext.runOnUiThread {
                // Pausing stops the same StartService that onPlay started.
                stopService(Intent(mContext, StartService::class.java))
            }
        }

        override fun onStop() {}

        override fun onMaxProgress(max: Int) {}

        override fun onCompletion(item: PlayService.PlayItem?) {}

        override fun onError(message: String) {}

        override fun onProgress(time: String, percent: Int) {}

        override fun onPrepared(item: PlayService.PlayItem?) {
            // When an item is prepared, login state is checked, but not while mIsPause is set.
            if (!mIsPause) {
                WCUserNet.requestCheckLoginedState(mActivity)
            }
        }
    }

}

/*
 * Shows the live-share group of the current user's purchased content in a refreshable list, and
 * opens the document, playback or detail screen for a tapped entry. After the view is built,
 * exInitAfter shows a loading state and asks WCClazzNet for the bought items. onSuccess takes the
 * live-share group from the reply and hands it to loadOfBuyedList, which fills the adapter or
 * swaps in the empty layout. The adapter calls back into setOnClickListener to wire each row. A
 * play-bar callback starts StartService when playback plays and stops it when playback pauses.
 */
package cn.mitalor.app.modules.clazz.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import cn.mitalor.app.R
import cn.mitalor.app.bean.BuyedInfo
import cn.mitalor.app.bean.TypeList
import cn.mitalor.app.bean.response.clazz.NetClazzBuyedResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseFragment
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.http.net.WCClazzNet
import cn.mitalor.app.http.net.WCUserNet
import cn.mitalor.app.lib.view.refresh.SwipeRefreshListView
import cn.mitalor.app.modules.clazz.activity.LiveShareDetailsActivity
import cn.mitalor.app.modules.clazz.activity.LiveShareDocActivity
import cn.mitalor.app.modules.clazz.activity.NewClazzPlayActivity
import cn.mitalor.app.modules.clazz.adapter.BuyedLiveShareListAdapter
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.service.PlayService
import cn.mitalor.app.service.StartService
import cn.mitalor.app.view.WCPlayBar

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExPreference
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

import org.jetbrains.anko.runOnUiThread

/**
 * 说明：首页|回看直播，直播分享
 */
class FragmentBuyedLiveShare : WCBaseFragment(), View.OnClickListener, OnClazzClickListener,ExHttp.RequestCallback {
    /**
     * Taken from the application when the view is set up; if it is missing, ExActivity.finish() is
     * called and the list is never built.
     */
    private var mService: PlayService? = null

    private var mListAdapter: BuyedLiveShareListAdapter? = null

    private var mPageNum = 1

    /**
     * Set by each request and cleared by the first non-empty load; only while it is true does
     * loadOfBuyedList clear the adapter or show the empty layout.
     */
    private var mIsRefresh = false

    private var mIsPage = false

    private var mId: String? = null

    private var pptimagelist: MutableList<String>? = null

    /**
     * Assigned only when a row's play button is tapped; reading it earlier throws because it is
     * lateinit.
     */
    private lateinit var mCourseId: String


    override fun exInitLayout(): Int {
        return R.layout.fragment_buyed_liveshare
    }

    /**
     * initOfView runs only when a play service exists, so the adapter and play bar stay unset
     * otherwise.
     */
    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)
        mService = WCApplication.getInstance()?.playService
        if (mService != null) {
            initOfView()
        } else {
            ExActivity.finish()
        }
    }

    override fun exInitAfter() {
        super.exInitAfter()
        operaShowLoading()
        requestOfGetOrderBuysv2()
    }

    private fun initOfView() {
        mId = ExPreference.getString("mId")
        // The fragment is passed as the click listener, so each row the adapter binds is wired
        // through setOnClickListener below.
        mListAdapter = BuyedLiveShareListAdapter(mContext, this)
        view!!.findViewById<SwipeRefreshListView>(R.id.calzz_buyed_liveshare_refresh).listView.adapter = mListAdapter

        view!!.findViewById<WCPlayBar>(R.id.wv_paly_bar_buyed_ls).setOnPlayCallback(mPlayCallback)
    }


    /**
     * The refresh flag and page are reset before sending, so the reply replaces the list rather
     * than adding to it; the uid falls back to an empty string when there is no admin user.
     */
    private fun requestOfGetOrderBuysv2() {
        mIsRefresh = true
        mPageNum = 1
        WCClazzNet.requestOfGetOrderBuysV2(WHAT_GET_BUYEDV2,
                WCApplication.getInstance()?.adminUser?.uid ?: "",
                this)
    }

    override fun onSuccess(response: ExResponse) {
        // Replies are handled only when checkHttpCallback accepts this fragment.
        if (checkHttpCallback(this)) {
            when (response.what) {
                WHAT_GET_BUYEDV2 -> {
                    operaHide(false)
                    if (response.response is NetClazzBuyedResponse) {
                        var clazzBuyed = response.response as NetClazzBuyedResponse
                        if (clazzBuyed.data != null) {
                            // [0]==待看 [1]==已看 [2]==直播分享
                            var s = clazzBuyed.data.get(2)
                            // s may be null, and loadOfBuyedList treats that like an empty group.
                            loadOfBuyedList(s)

                        }
                    }
                }
            }

        }
    }

    /**
     * A failed load only hides the loading state; the list and empty layout keep their current
     * visibility.
     */
    override fun onError(error: ExError?, status: Int, message: String?) {
        if (checkHttpCallback(this)) {
            if (error?.what == WHAT_GET_BUYEDV2) {
                operaHide(false)
            }
        }
    }

    /**
     * Example: with mIsRefresh true and three items, the adapter is cleared, given the data and
     * redrawn, and the flag drops to false. A later null or empty group then changes nothing,
     * because the empty layout is shown only while the flag is still true.
     */
    private fun loadOfBuyedList(buyedInfo: BuyedInfo?) {
        if (buyedInfo != null && buyedInfo.list.isNotEmpty()) {
            if (mIsRefresh) {
                mListAdapter?.clear()
                mListAdapter?.setDataOfBuyed(buyedInfo)
                mListAdapter?.notifyDataSetChanged()
                mIsRefresh = false
            } else {
                mListAdapter?.setDataOfBuyed(buyedInfo)
                mListAdapter?.notifyDataSetChanged()
            }
        } else {
            if (mIsRefresh) {
                view!!.findViewById<SwipeRefreshListView>(R.id.calzz_buyed_liveshare_refresh).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_buy_live_share_empty).visibility =View.VISIBLE
                mListAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onClick(v: View?) {
    }


    override fun onItemClick(isLogin: Boolean, type: Int, vararg objects: Any) {}

    /**
     * The click type is read when the row is tapped, and objects[0] must be a TypeList or the cast
     * throws. Each branch passes the row's ID as a string to the screen it opens.
     */
    override fun setOnClickListener(view: View, type: Int, vararg objects: Any) {
        view.setOnClickListener {
            when (type) {
                OnClazzClickListener.TYPE_LIVE_SHARE_DOC -> {//文档
                    val t = objects[0] as TypeList
                    val courseId = t.ID.toString()
                    LiveShareDocActivity.start(mActivity, courseId)
                }
                OnClazzClickListener.TYPE_LIVE_SHARE_BF -> {//播放
                    val t = objects[0] as TypeList
                    mCourseId = t.ID.toString()
                    NewClazzPlayActivity.start(mActivity, mCourseId)
                }
                OnClazzClickListener.TYPE_LIVE_SHARE_ITEM -> {//进入item直播分享时详情

                    val t = objects[0] as TypeList
                    var courseId = t.ID.toString()
                    Log.e("courseId","" +courseId)
                    LiveShareDetailsActivity.start(mActivity, courseId)
                }


            }
        }
    }

    /**
     * Registered on the play bar in initOfView; service start and stop are wrapped in
     * runOnUiThread so they run on the main thread whichever thread calls back.
     */
    private val mPlayCallback = object : PlayService.OnPlayCallback {
        override fun onStart() {
        }

        override fun onPause() {
            mContext.runOnUiThread {
                stopService(Intent(mContext,StartService::class.java))
            }
        }

        override fun onCompletion(item: PlayService.PlayItem?) {
        }

        override fun onMaxProgress(max: Int) {
        }

        override fun onPlay(item: PlayService.PlayItem?) {
            if (item != null) {
                mContext.runOnUiThread {
                    startService(Intent(mContext,StartService::class.java))
                }
            }
        }

        override fun onPrepared(item: PlayService.PlayItem?) {
            // The login state is checked only when the fragment is not paused.
            if (!mIsPause) {
                WCUserNet.requestCheckLoginedState(mActivity)
            }
        }

        override fun onStop() {
        }

        override fun onError(message: String) {
        }

        override fun onProgress(time: String, percent: Int) {
        }
    }

    companion object {
        val TAG = FragmentBuyedLiveShare::class.java.name
        /**
         * Request code passed with the request and matched in both onSuccess and onError to route
         * the reply.
         */
        private const val WHAT_GET_BUYEDV2 = 0x0001

        /**
         * Attaches an empty argument bundle; nothing in this fragment reads arguments.
         */
        fun newInstance(): FragmentBuyedLiveShare {
            val fragment = FragmentBuyedLiveShare()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }
}

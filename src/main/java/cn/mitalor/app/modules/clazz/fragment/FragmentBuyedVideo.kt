/*
 * Shows the user's purchased videos in a swipe-refresh list and links a play bar to a background
 * service. After init it shows a loading state and requests purchased orders for the admin user's
 * uid, or an empty uid if there is none. onSuccess and onError hide the loading state; on success
 * the response's entry at index 1 goes to loadOfBuyedList. There it fills the adapter or, on a
 * refresh with nothing to show, swaps in the empty view. The adapter calls back into
 * setOnClickListener to wire each item, and a click opens a course page by course id.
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
import cn.mitalor.app.modules.clazz.activity.HotNewClazzShowTeacherActivity
import cn.mitalor.app.modules.clazz.adapter.BuyedVideoListAdapter
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.service.PlayService
import cn.mitalor.app.service.StartService
import cn.mitalor.app.view.WCPlayBar

import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

import org.jetbrains.anko.runOnUiThread

class FragmentBuyedVideo : WCBaseFragment(), View.OnClickListener,
    OnClazzClickListener, ExHttp.RequestCallback {

    //model
    private var mPageNum = 1
    private var mIsPage: Boolean = false
    /**
     * Set by each request and cleared after the first non-empty load; it decides whether the
     * adapter is cleared first and whether an empty result shows the empty view.
     */
    private var mIsRefresh: Boolean = false
    private var mListAdapter: BuyedVideoListAdapter? = null
    private val mPlayCallback = PlayCallback()

    override fun exInitLayout(): Int {
        return R.layout.fragment_buyed_video
    }

    override fun exInitViewed(parent: View?, bundle: Bundle?) {
        super.exInitViewed(parent, bundle)


        initOfView()
    }

    private fun initOfView() {
        mListAdapter = BuyedVideoListAdapter(mContext, this)
        view!!.findViewById<SwipeRefreshListView>(R.id.calzz_buyed_video_refresh).listView.adapter =
            mListAdapter
        // Play events from the bar reach PlayCallback, which starts or stops StartService.
        view!!.findViewById<WCPlayBar>(R.id.wv_paly_bar_buyed_video).setOnPlayCallback(mPlayCallback)
    }

    override fun exInitAfter() {
        super.exInitAfter()
        // The loading state shown here is hidden by operaHide(false) in both onSuccess and onError
        // for this request code.
        operaShowLoading()
        requestOfGetOrderBuysv2()
    }

    /**
     * 获取已购视频
     */
    private fun requestOfGetOrderBuysv2() {
        // Resetting these makes the next response count as a fresh load, so old rows are cleared
        // rather than kept.
        mIsRefresh = true
        mPageNum = 1
        WCClazzNet.requestOfGetOrderBuysV2(
            WHAT_GET_BUYEDV2,
            WCApplication.instance?.adminUser?.uid ?:"", this)
    }

    override fun onSuccess(response: ExResponse) {

        // When checkHttpCallback returns false the response is dropped, so no view or adapter work
        // happens.
        if (!this.checkHttpCallback())
            return

        when (response.what) {
            WHAT_GET_BUYEDV2 -> {

                operaHide(false)
                if (response.response is NetClazzBuyedResponse) {

                    val netResponse: NetClazzBuyedResponse = response.response as NetClazzBuyedResponse

                        // Only the element at index 1 of data is taken as the purchased video
                        // list.
                        val buyedVideo = netResponse.data[1]
                        loadOfBuyedList(buyedVideo)
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {

        if (!this.checkHttpCallback())
            return

        when (error?.what) {
            WHAT_GET_BUYEDV2 -> operaHide(false)
        }
    }

    /**
     * 设置已购视频
     */
    private fun loadOfBuyedList(buyedVideo: BuyedInfo?) {

        // A null result and an empty list are handled alike; outside a refresh both leave the
        // current rows untouched.
        if (buyedVideo != null && !buyedVideo.list.isEmpty()) {
            if (mIsRefresh) {
                mListAdapter?.clear()
                mListAdapter?.setDataOfBuyed(buyedVideo)
                mListAdapter?.notifyDataSetChanged()
                // Later loads skip clear() until the next request sets the flag again.
                mIsRefresh = false
            } else {
                mListAdapter?.setDataOfBuyed(buyedVideo)
                mListAdapter?.notifyDataSetChanged()
            }
        } else {
            if (mIsRefresh) {
                // The list is hidden and the empty layout shown only for a refresh, so an empty
                // page never hides rows already listed.
                view!!.findViewById<SwipeRefreshListView>(R.id.calzz_buyed_video_refresh).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_buy_video_empty).visibility = View.VISIBLE

                mListAdapter?.notifyDataSetChanged()
            }
        }
    }


    override fun onClick(view: View?) {

    }

    override fun onItemClick(isLogin: Boolean, type: Int, vararg obj: Any) {

    }

    override fun setOnClickListener(v: View, type: Int, vararg obj: Any) {

        // The adapter passes a view and a type, and only TYPE_BUYED_VIDEO_ITEM gets a click action
        // here.
        v.setOnClickListener(View.OnClickListener {
            when (type) {
                OnClazzClickListener.TYPE_BUYED_VIDEO_ITEM -> {

                    // The first vararg must be a TypeList; its Courseid, as a string, is the id
                    // given to the course activity.
                    val item = obj[0] as TypeList
                    val ID = item.Courseid.toString()

                    Log.e("ID_____",""+ID)
                    HotNewClazzShowTeacherActivity.start(mActivity, ID)

                }
            }
        })
    }

    companion object {

        val TAG = FragmentBuyedVideo::class.java.name


        /**
         * Request code passed with the request and matched against response.what and error.what.
         */
        private val WHAT_GET_BUYEDV2 = 1
        private val BUYED_VIDEO_DETAILS = 2
        fun newInstance(): FragmentBuyedVideo {

            val fragment = FragmentBuyedVideo()
            val bundle = Bundle()
            fragment.arguments = bundle


            return fragment
        }
    }

    private inner class PlayCallback:PlayService.OnPlayCallback{

        override fun onPrepared(item: PlayService.PlayItem?) {
            // The login state check runs on prepare only while the fragment is not paused.
            if (!mIsPause) WCUserNet.requestCheckLoginedState(mActivity)
        }

        override fun onProgress(time: String, percent: Int) {

        }

        override fun onError(message: String) {
        }

        override fun onStart() {
        }

        override fun onPause() {
            // Stopping StartService runs on the UI thread; onPlay starts the same service the same
            // way when it has a non-null item.
            mContext.runOnUiThread {
                stopService(Intent(mContext, StartService::class.java))
            }
        }

        override fun onStop() {

        }

        override fun onPlay(playItem: PlayService.PlayItem?) {
            if (playItem != null)
            mContext.runOnUiThread {
                startService(Intent(mContext,StartService::class.java))
            }
        }

        override fun onMaxProgress(max: Int) {

          }

        override fun onCompletion(playItem: PlayService.PlayItem?) {
        }

    }
}

/*
 * Shows the current user's purchased audio list and wires it to a play bar. exInitViewed attaches
 * the list adapter and the player callback. exInitAfter then shows a loading view and requests
 * page 1; the HTTP callbacks hide the loading view and hand the first returned BuyedInfo to
 * loadOfBuyedList. That method fills the adapter, or shows the empty layout. Item clicks open
 * HotNewClazzShowTeacherActivity for the course. Play and pause events start and stop
 * StartService.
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
import cn.mitalor.app.modules.clazz.adapter.BuyedAudioListAdapter
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.service.PlayService
import cn.mitalor.app.service.PlayService.PlayItem
import cn.mitalor.app.service.StartService

import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

import kotlinx.android.synthetic.main.fragment_buyed_audio.view.*
import org.jetbrains.anko.runOnUiThread

class FragmentBuyedAudio : WCBaseFragment(), View.OnClickListener, OnClazzClickListener,
        ExHttp.RequestCallback {

    companion object {
        /** 根据Tag获取实例名 */
        val TAG: String = FragmentBuyedAudio::class.java.name
        /**
         * 启动fragment
         */
        fun newInstance(): FragmentBuyedAudio {
            // The fragment gets an empty Bundle as its arguments, so it carries no launch
            // parameters.
            val fragment = FragmentBuyedAudio()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }

        /** 获取已购音频 */
        private val WHAT_GET_BUYEDV2 = 0x01
    }

    /** 控制是否刷新 */
    private var mIsRefresh = false
    /** 控制是否分页加载 */
    private var mIsPage = false
    /** 页码 */
    private var mPageNum = 1
    /*
        UI
     */
    private var mAdapter: BuyedAudioListAdapter? = null
    private var typeList: TypeList? = null
    /*
        播放器回调接口
     */
    private val mPlayCallback = object : PlayService.OnPlayCallback {
        override fun onStart() {
        }

        // The login check runs only while the fragment is not paused, using mIsPause from the base
        // class.
        override fun onPrepared(item: PlayItem?) {
            if (!mIsPause) {
                WCUserNet.requestCheckLoginedState(mActivity)
            }
        }

        override fun onPause() {
            // Stopping StartService is posted through Anko's runOnUiThread, so it runs on the main
            // thread whichever thread delivers the callback.
            mContext.runOnUiThread {
                stopService(Intent(mContext, StartService::class.java))
            }
        }

        override fun onStop() {

        }

        override fun onPlay(item: PlayItem?) {
            // StartService is started only when a non-null item begins playing, matching the stop
            // in onPause.
            item?.let {
                mContext.runOnUiThread {
                    startService(Intent(mContext, StartService::class.java))
                }
            }
        }

        override fun onMaxProgress(max: Int) {
        }

        override fun onProgress(time: String, percent: Int) {
        }

        override fun onError(message: String) {
        }

        override fun onCompletion(item: PlayItem?) {
        }
    }

    override fun exInitLayout() = R.layout.fragment_buyed_audio

    override fun exInitViewed(view: View?, saveInstanceState: Bundle?) {
        super.exInitViewed(view, saveInstanceState)
        initOfView()
    }

    private fun initOfView() {
        mAdapter = BuyedAudioListAdapter(mContext, this)
        // This needs the fragment's view to exist, which holds because initOfView is called from
        // exInitViewed after super.
        view!!.calzz_buyed_audio_refresh.listView.adapter = mAdapter
        //播放器控制栏
        view!!.wv_paly_bar_buyed_audio.setOnPlayCallback(mPlayCallback)
    }

    override fun exInitAfter() {
        super.exInitAfter()
        //加载动画
        operaShowLoading()
        //请求已购音频
        requestOfGetOrderBuysv2()
    }

    /* -------------------------------------------- */
    /* --------------------请求函数------------------- */
    /* -------------------------------------------- */

    /**
     * 获取用户已购音频
     */
    private fun requestOfGetOrderBuysv2() {
        // Every call restarts from page 1 and marks a refresh, so the result replaces what the
        // adapter holds. The uid falls back to an empty string when no admin user is available.
        mIsRefresh = true
        //刷新页码
        mPageNum = 1
        WCClazzNet.requestOfGetOrderBuysV2(
                mPageNum,
                WCApplication.getInstance()?.adminUser?.uid ?: "",
                this
        )
    }

    override fun onClick(v: View?) {
    }

    /* -------------------------------------------- */
    /* --------------------reponse-------------------- */
    /* -------------------------------------------- */

    override fun onSuccess(response: ExResponse) {
        // Responses are handled only when checkHttpCallback(this) passes.
        if (checkHttpCallback(this)) {
            when (response.what) {
            // ------- 获取已购音频响应 ----------
                WHAT_GET_BUYEDV2 -> {
                    operaHide(false)
                    val result = response.response
                    when (result) {
                        is NetClazzBuyedResponse -> {
                            // Only the first entry of the response's data list is loaded.
                            val buyedAudipInfo = result.data[0]
                            loadOfBuyedList(buyedAudipInfo)
                        }
                    }
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (checkHttpCallback(this)) {
            when (error?.what) {
            // ------- 获取已购音频错误 ----------
                WHAT_GET_BUYEDV2 -> {
                    operaHide(false)
                }
            }
        }
    }

    /* -------------------------------------------- */
    /* --------------------加载函数------------------- */
    /* -------------------------------------------- */

    /**
     * @param info 加载已购音频列表
     */
    private fun loadOfBuyedList(info: BuyedInfo?) {
        if (info != null && !info.list.isEmpty()) {
            // With a non-empty list and mIsRefresh true, the adapter is cleared, filled and
            // redrawn, then the flag is reset. A later call with the flag false calls
            // setDataOfBuyed without clearing first.
            if (mIsRefresh) {
                mAdapter?.clear()
                // 设置数据
                mAdapter?.setDataOfBuyed(info)

                mAdapter?.notifyDataSetChanged()

                mIsRefresh = false
            } else {
                mAdapter?.setDataOfBuyed(info)
                mAdapter?.notifyDataSetChanged()
            }
        } else {
            //数据为空时显示空布局
            if (mIsRefresh) {
                view!!.calzz_buyed_audio_refresh.visibility = View.GONE
                view!!.ll_buy_audio_empty.visibility = View.VISIBLE
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun setOnClickListener(view: View, type: Int, vararg objects: Any) {
        // The listener is installed on the given item view. On a click with TYPE_BUYED_AUDIO_ITEM,
        // objects[0] is cast to TypeList and its Courseid, as a string, is passed to
        // HotNewClazzShowTeacherActivity.start. Other types do nothing.
        view.setOnClickListener {
            when (type) {
                OnClazzClickListener.TYPE_BUYED_AUDIO_ITEM -> {
                    (objects[0] as TypeList)?.let {
                        //课程id
                        val id = it.Courseid.toString()
                        Log.e("ID_____", "" + id)
                        HotNewClazzShowTeacherActivity.start(mActivity, id)
                    }
                }
            }
        }
    }

    override fun onItemClick(isLogin: Boolean, type: Int, vararg objects: Any) {
    }

}

/*
 * Shows the playlist held by the application's shared PlayService, marks the item now playing, and
 * starts another item when a row is tapped. The activity takes the list from the service during
 * view setup, registers a callback so play and pause events from the service move the adapter's
 * marker, and removes that callback in onDestroy. If there is no service or no playlist, the
 * screen closes.
 */
package cn.mitalor.app.modules.clazz.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView

import cn.mitalor.app.R
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.http.net.WCUserNet
import cn.mitalor.app.modules.clazz.adapter.ClazzPlayListAdapter
import cn.mitalor.app.service.PlayService
import cn.mitalor.app.view.WCNavigationBar

import com.torsano.lib.core.utils.ExActivity

class NewClazzPlayListActivity : WCBaseActivity() {

    private var mAdapter: ClazzPlayListAdapter? = null

    companion object {
        val TAG: String = NewClazzPlayListActivity::class.java.name
        fun start(activity: Activity) {
            val bundle = Bundle()
            ExActivity.start(activity, NewClazzPlayListActivity::class.java, bundle)
        }
    }

    /**
     * The white theme is set before handing on to the base hook, so later setup uses it.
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
        navigationBar.setTitle(R.string.title_clazz_play_list)
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_new_clazz_play_list
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    private var mService: PlayService? = null

    override fun exInitView() {
        super.exInitView()

        mService = WCApplication.instance?.playService
        // With no service or playlist there is nothing to list, so the screen finishes before any
        // listener or adapter is set up.
        if (mService == null || mService?.mPlayList == null) {
            finish()
            return
        }

        // This registration is paired with the removal in onDestroy.
        mService?.addOnPlayListener(mPlayCallback)
        mAdapter = ClazzPlayListAdapter(mContext)
        mAdapter?.setData(mService!!.mPlayList!!)
        findViewById<ListView>(R.id.lv_play_list).adapter = mAdapter
        findViewById<ListView>(R.id.lv_play_list).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Ignore taps on positions the adapter cannot resolve.
                if (mAdapter == null || mAdapter?.getItem(position) == null) {
                    return
                }
                val item = mAdapter!!.getItem(position) as PlayService.PlayItem
                // A missing id is passed to the service as an empty string.
                mService?.play(item.mId ?: "")
            }
        }
        //标记当前播放
        mAdapter?.play(mService?.mCurItem?.mId ?: "")
        //刷新
        mAdapter?.notifyDataSetChanged()

    }

    override fun exInitAfter() {
        super.exInitAfter()
    }

    /**
     * onPause and onPlay post their adapter updates with runOnUiThread, so the list changes on the
     * main thread whichever thread the service calls from.
     */
    private val mPlayCallback = object : PlayService.OnPlayCallback {
        override fun onPrepared(item: PlayService.PlayItem?) {
            // While the activity is paused, the login check is skipped.
            if (mIsPause) {
                return
            }
            WCUserNet.requestCheckLoginedState(mActivity)
        }

        override fun onError(message: String) {
        }

        override fun onStart() {
        }

        override fun onPause() {
            runOnUiThread {
                mAdapter?.pause()
                mAdapter?.notifyDataSetChanged()
            }
        }

        override fun onStop() {
        }

        override fun onPlay(item: PlayService.PlayItem?) {
            if (item == null) {
                return
            }
            runOnUiThread {
                mAdapter?.play(item.mId ?: "")
                mAdapter?.notifyDataSetChanged()
            }
        }

        override fun onMaxProgress(max: Int) {
        }

        override fun onProgress(time: String, percent: Int) {
        }

        override fun onCompletion(item: PlayService.PlayItem?) {
        }
    }

    /**
     * The callback is removed first, so the service stops calling into this activity once it is
     * destroyed.
     */
    override fun onDestroy() {
        mService?.removeOnPlayListener(mPlayCallback)
        super.onDestroy()
    }

}

/*
 * Shows a live-share talk's document. start puts the course id in the bundle and exInitBundle
 * reads it back. exInitView attaches a LiveShareDocAdapter with this activity as click listener,
 * and exInitAfter requests the details, which onSuccess hands to the adapter. A click carrying a
 * picture list opens AudioVideoDocOfPPTActivity with that list.
 */
package cn.mitalor.app.modules.clazz.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ListView
import cn.mitalor.app.R
import cn.mitalor.app.bean.response.clazz.NetLiveShareDetailsResponse
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.errorContentNew
import cn.mitalor.app.ext.isSuccessNew
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.net.WCClazzNet
import cn.mitalor.app.modules.clazz.adapter.LiveShareDocAdapter
import cn.mitalor.app.view.WCNavigationBar
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

/**
 * 分享汇文稿: the talk's cover, PPT and text, as LiveShareDocAdapter lays them out; the PPT opens
 * full screen.
 */
class LiveShareDocActivity : WCBaseActivity(), ExHttp.RequestCallback, View.OnClickListener {
    companion object {
        val TAG: String = LiveShareDocActivity::class.java.name
        private val EXTRA_COURSE_ID = TAG + "_course_id"
        /**
         * Request tag; onSuccess ignores responses with any other what.
         */
        private const val WHAT_GET_DETAILS = 1

        fun start(activity: Activity, courseId: String) {
            val bundle = Bundle()
            bundle.putString(EXTRA_COURSE_ID, courseId)
            ExActivity.start(activity, LiveShareDocActivity::class.java, bundle)
        }
    }

    private var mCourseId = ""
    private var mAdapter: LiveShareDocAdapter? = null

    /**
     * Android applies a theme only to views inflated after setTheme, so it is set before the base
     * class continues creating the screen.
     */
    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {
        setTheme(R.style.AppThemeWhite)
        return super.exInterceptOnCreateBefore(savedInstanceState)
    }

    override fun onInterceptGXNavigationBar(): Boolean = false

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.switchOfWhite()
        navigationBar.setTitle("文稿")
    }

    override fun exInitLayout(): Int = R.layout.activity_live_share_doc

    override fun exInitBundle() {
        super.exInitBundle()
        // A missing extra leaves an empty id, which is still sent in the request.
        mCourseId = intent.getStringExtra(EXTRA_COURSE_ID) ?: ""
    }

    override fun exInitView() {
        super.exInitView()
        mAdapter = LiveShareDocAdapter(mContext)
        mAdapter!!.setListener(this)
        findViewById<ListView>(R.id.lv_live_share_doc).adapter = mAdapter
    }

    override fun exInitAfter() {
        super.exInitAfter()
        WCClazzNet.requestOfGetLiveShareDetails(WHAT_GET_DETAILS, mCourseId, this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View?) {
        // The picture list is read from the iv_look_fangda tag first, then the iv_image tag, and a
        // view with neither tag is ignored. The cast is unchecked, so a value stored under those
        // ids must be a list of strings. It is copied into the ArrayList that start takes.
        val images = v?.getTag(R.id.iv_look_fangda) ?: v?.getTag(R.id.iv_image) ?: return
        AudioVideoDocOfPPTActivity.start(mActivity, ArrayList(images as List<String>))
    }

    override fun onSuccess(response: ExResponse) {
        if (!checkHttpCallback() || response.what != WHAT_GET_DETAILS) return
        val details = response.response as? NetLiveShareDetailsResponse
        // A failed reply, or one without data, shows errorContentNew's message if there is one and
        // leaves the list unchanged.
        if (isSuccessNew(response) && details?.data != null) {
            mAdapter?.setDataOfContent(details.data)
            mAdapter?.notifyDataSetChanged()
        } else {
            errorContentNew(response)?.showToast()
        }
    }

    /**
     * Network errors are dropped silently and the list stays empty.
     */
    override fun onError(error: ExError?, status: Int, message: String?) {
    }
}

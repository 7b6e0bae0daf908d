/*
 * Shows a paged list of course-master videos with pull-to-refresh and load-more. The view setup
 * shows a loading state and wires the adapter and both listeners, then the first load runs through
 * the refresh path. Every request goes through WCClazzNet tagged with ACTION_CLAZZ_VIDEO_LIST,
 * with this activity as the callback. onSuccess and onError hide the loading state and end the
 * refresh animation. A successful result goes to loadList, which uses mIsRefresh and mIsPage to
 * decide whether to clear the list and whether to advance mPageNum. Tapping a video opens
 * HotNewClazzShowTeacherActivity with that item's ID.
 */
package cn.mitalor.app.modules.clazz.activity

import android.app.Activity
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzCourseMasterVideo
import cn.mitalor.app.bean.response.clazz.NetClazzVideoListResponse
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.errorContentNew
import cn.mitalor.app.ext.isSuccessNew
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.net.WCClazzNet
import cn.mitalor.app.lib.view.refresh.SwipeRefreshListView
import cn.mitalor.app.modules.clazz.adapter.VideoListAdapter
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.view.WCNavigationBar
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import kotlinx.android.synthetic.main.activity_video.*

class VideoListActivity : WCBaseActivity(), ExHttp.RequestCallback, OnClazzClickListener {

    // Page number sent with the next request; it is reset to 1 on refresh and only moves on after
    // a non-empty page is shown. For example, a refresh asks for page 1, a non-empty result sets
    // it to 2, and the next load-more asks for page 2.
    private var mPageNum = 1

    // Set by the refresh path; loadList clears the adapter while this is set and clears the flag
    // only after a non-empty list is shown.
    private var mIsRefresh: Boolean = false
    // An empty or failed result leaves this set and mPageNum unchanged, so the next load-more asks
    // for the same page again.
    private var mIsPage: Boolean = false

    private var mAdapterVideo: VideoListAdapter? = null

    /**
     * override void Base Function
     */

    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {
        // The white theme is set before the base class continues creation.
        setTheme(R.style.AppThemeWhite)
        return super.exInterceptOnCreateBefore(savedInstanceState)
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.switchOfWhite()
        navigationBar.setTitle(R.string.title_clazz_video_list)
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_video
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()
        // The loading state shown here is hidden by operaHide(false) in both onSuccess and
        // onError.
        operaShowLoading()
        initOfView()
    }

    override fun exInitAfter() {
        super.exInitAfter()
        // The first load goes through the refresh path, so it requests page 1 with mIsRefresh set.
        requestOfGetVideoListOfRefresh()
    }

    /**
     * initialization of view
     */

    private fun initOfView() {

        mAdapterVideo = VideoListAdapter(mContext, this)
        srlv_refresh_video_list.listView.adapter = mAdapterVideo
        srlv_refresh_video_list.setTopRefreshEnabled(true)
        srlv_refresh_video_list.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A pull from the top restarts at page 1.
                requestOfGetVideoListOfRefresh()
            }
        })
        srlv_refresh_video_list.setBottomRefreshEnabled(true)
        srlv_refresh_video_list.setOnLoadMoreListener(object : SwipeRefreshListView.OnLoadMoreListener {
            override fun onLoadMore() {
                // Load-more requests the current mPageNum without resetting it.
                requestOfGetVideoList()
            }
        })

    }

    override fun onSuccess(response: ExResponse) {
        // Returns early when checkHttpCallback fails, before any view is touched.
        if (!this.checkHttpCallback()) {
            return
        }
        when (response.what) {
            ACTION_CLAZZ_VIDEO_LIST -> {
                operaHide(false)
                if (srlv_refresh_video_list != null) {
                    srlv_refresh_video_list.onRefreshComplete(null)
                }
                // The indicators are already cleared at this point, so they stop even when the
                // server reports failure, which only shows a toast.
                if (!this.isSuccessNew(response)) {
                    this.errorContentNew(response)?.showToast()
                    return
                }
                val courseListResponse = response.response
                // Any other response type is ignored.
                if (courseListResponse is NetClazzVideoListResponse) {
                    this.loadList(courseListResponse.data)
                }
            }
        }
    }

    // Failure clears the indicators but shows no message.
    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!this.checkHttpCallback()) {
            return
        }
        when (error?.what) {
            ACTION_CLAZZ_VIDEO_LIST -> {
                operaHide(false)
                if (srlv_refresh_video_list != null) {
                    srlv_refresh_video_list.onRefreshComplete(null)
                }
            }
        }
    }

    override fun onItemClick(isLogin: Boolean, type: Int, vararg objects: Any) {}

    override fun setOnClickListener(view: View, type: Int, vararg objects: Any) {
        view.setOnClickListener {
            if (type == OnClazzClickListener.TYPE_TRIP_ITEM_VIDEO) {
                // Relies on the adapter passing a ClazzCourseMasterVideo as the first argument for
                // this type.
                val item = objects[0] as ClazzCourseMasterVideo
                HotNewClazzShowTeacherActivity.start(mActivity, item.ID)
            }
        }
    }

    // A non-empty list restyles the dividers and hands the list to the adapter, clearing it first
    // on refresh. An empty list blanks the adapter only on refresh, so an empty load-more changes
    // nothing.
    private fun loadList(list: List<ClazzCourseMasterVideo>?) {
        if (list != null && list.isNotEmpty()) {
            if (srlv_refresh_video_list != null) {
                srlv_refresh_video_list.listView.divider = ExAndroid.resources().getDrawable(android.R.color.transparent)
                // A 0.5dp divider height is converted to pixels for the current screen.
                srlv_refresh_video_list.listView.dividerHeight = ExConvert.getDip2Px(mActivity, 0.5F)
                srlv_refresh_video_list.listView.selector = ExAndroid.resources().getDrawable(android.R.color.transparent)
                if (mIsRefresh) {
                    mAdapterVideo?.clear()
                    mAdapterVideo?.setDataOfVideo(list)
                    mAdapterVideo?.notifyDataSetChanged()
                    mIsRefresh = false
                } else {
                    mAdapterVideo?.setDataOfVideo(list)
                    mAdapterVideo?.notifyDataSetChanged()
                }
                if (mIsPage) {
                    mPageNum += 1
                    mIsPage = false
                }
            }
        } else if (mIsRefresh) {
            mAdapterVideo?.setEmpty()
            mAdapterVideo?.notifyDataSetChanged()
        }
    }

    // onAction void Function

    private fun requestOfGetVideoListOfRefresh() {
        mIsRefresh = true
        mPageNum = 1
        requestOfGetVideoList()
    }

    private fun requestOfGetVideoList() {
        // A page that arrives moves mPageNum on to the next.
        mIsPage = true
        WCClazzNet.requestOfGetCourseMasterVideoList(ACTION_CLAZZ_VIDEO_LIST, mPageNum, this)
    }

    // companion object Fixed description Static

    companion object {

        val TAG: String = VideoListActivity::class.java.name

        /**
         * Tag that lets the callbacks match responses to this request.
         */
        private const val ACTION_CLAZZ_VIDEO_LIST = 1

        /**
         * Passes an empty Bundle, and exInitBundle reads nothing from it.
         */
        fun start(activity: Activity) {
            ExActivity.start(activity, VideoListActivity::class.java, Bundle())
        }

    }


}

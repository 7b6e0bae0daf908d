/*
 * Shows a paged, pull-to-refresh list of course master items loaded through WCClazzNet. Setup runs
 * in the lifecycle hooks: exInitView shows the loading state and wires the adapter and both
 * refresh listeners, then exInitAfter fires the first refresh. Each request carries
 * ACTION_CLAZZ_AUDIO_LIST, so only matching results in onSuccess and onError are handled. A
 * successful result goes to loadList, which reads the mIsRefresh and mIsPage flags to decide
 * whether to replace or append the adapter data and whether to advance mPageNum. Clicks bound
 * through setOnClickListener open HotNewClazzShowTeacherActivity with the tapped item's ID.
 */
package cn.mitalor.app.modules.clazz.activity

import android.app.Activity
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzCourseMaster
import cn.mitalor.app.bean.response.clazz.NetClazzCourseMasterResponse
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.errorContentNew
import cn.mitalor.app.ext.isSuccessNew
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.net.WCClazzNet
import cn.mitalor.app.lib.view.refresh.SwipeRefreshListView
import cn.mitalor.app.modules.clazz.adapter.AudioListAdapter
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.view.WCNavigationBar
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import kotlinx.android.synthetic.main.activity_audio.*

/**
 * 功能描述：声音列表
 */
class AudioListActivity : WCBaseActivity(), ExHttp.RequestCallback, OnClazzClickListener {

    companion object {
        val TAG: String = AudioListActivity::class.java.name

        private val ACTION_CLAZZ_AUDIO_LIST = 1


        /**
         * Opens this screen with an empty bundle, so exInitBundle has no extras to read.
         */
        fun start(activity: Activity) {
            val bundle = Bundle()
            ExActivity.start(activity, AudioListActivity::class.java, bundle)
        }
    }

    private var mIsRefresh = false   //判断是否是下拉刷新 true, 表示是  false 表示不是
    private var mIsPage = false      // false 表示当前不是分页  true 表示当前是分页
    private var mPageNum = 1        //分页num
    private var mAdapterRow: AudioListAdapter? = null

    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {
        // The theme is set before the base onCreate work goes on, so the layout is inflated with
        // the white theme.
        setTheme(R.style.AppThemeWhite)
        return super.exInterceptOnCreateBefore(savedInstanceState)
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.switchOfWhite()
        navigationBar.setTitle(R.string.title_clazz_Audio_list)
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_audio
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()
        operaShowLoading()
        initOfView()
    }

    override fun exInitAfter() {
        super.exInitAfter()
        // The first load goes through the refresh path, so it always starts at page 1 with
        // mIsRefresh set.
        requestOfGetAudioListOfRefresh()
    }

    private fun initOfView() {
        mAdapterRow = AudioListAdapter(mContext, this)
        srlv_refresh_audio_list.listView.adapter = mAdapterRow
        srlv_refresh_audio_list.setTopRefreshEnabled(true)
        srlv_refresh_audio_list.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                requestOfGetAudioListOfRefresh()
            }

        })
        srlv_refresh_audio_list.setBottomRefreshEnabled(true)
        srlv_refresh_audio_list.setOnLoadMoreListener(object : SwipeRefreshListView.OnLoadMoreListener{
            override fun onLoadMore() {
                // Load-more keeps the current mPageNum, which loadList has already moved past the
                // last page it received.
                requestOfGetAudioList()
            }
        })
    }

    override fun onSuccess(response: ExResponse) {
        // When checkHttpCallback reports false, the handler returns before hiding the loading view
        // or stopping the refresh spinner.
        if (!checkHttpCallback(this)) return
        when (response.what) {
            ACTION_CLAZZ_AUDIO_LIST -> {
                operaHide(false)
                srlv_refresh_audio_list?.onRefreshComplete(null)
                // A failed business result stops the spinner but keeps the existing list, and
                // mIsRefresh and mIsPage stay as they were.
                if (!isSuccessNew(this, response)) {
                    val content = errorContentNew(this, response)
                    if (content != null) {
                        showToast(content)
                    }
                    return
                }
                val clazzHotNewClazzResponse = response.getResponse<Any>()
                // Any other response type is ignored, so the list stays as it was.
                if (clazzHotNewClazzResponse is NetClazzCourseMasterResponse) {
                    val data = clazzHotNewClazzResponse.data
                    loadList(data)
                }

            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) return
        // On a network error the loading view and spinner are cleared, but mIsRefresh stays true.
        // The next non-empty result therefore still clears the list before showing its data.
        when (error?.what) {
            ACTION_CLAZZ_AUDIO_LIST -> {
                operaHide(false)
                srlv_refresh_audio_list?.onRefreshComplete(null)
            }
        }
    }

    override fun onItemClick(isLogin: Boolean, type: Int, vararg objects: Any) {

    }

    override fun setOnClickListener(view: View, type: Int, vararg objects: Any) {
        // Only TYPE_TRIP_ITEM is acted on; any other type leaves the view clickable but doing
        // nothing.
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                when (type) {
                    OnClazzClickListener.TYPE_TRIP_ITEM -> {
                        // The first vararg must be a ClazzCourseMaster, or the cast throws when
                        // the view is tapped.
                        val mPositon = objects[0] as ClazzCourseMaster
                        HotNewClazzShowTeacherActivity.start(mActivity, mPositon.ID)
                    }

                }
            }

        })
    }

    private fun loadList(data: List<ClazzCourseMaster>?) {
        // On empty or null data mPageNum is left unchanged and mIsPage stays true, so the next
        // load-more asks for the same page again.
        if (data == null || data.isEmpty()) {
            if (mIsRefresh == true) {
                //当为性能刷新的时候，如果数据为空就清空页面数据
                mAdapterRow?.setEmpty()
                mAdapterRow?.notifyDataSetChanged()
            }
            return
        }
        if (srlv_refresh_audio_list != null) {
            // The transparent divider, the 0.5dp divider height and the selector are set again on
            // every non-empty load.
            srlv_refresh_audio_list.listView.divider = ExAndroid.resources().getDrawable(android.R.color.transparent)
            srlv_refresh_audio_list.listView.dividerHeight = ExConvert.getDip2Px(mActivity, 0.5f)
            srlv_refresh_audio_list.listView.selector = ExAndroid.resources().getDrawable(android.R.color.transparent)

            if (mIsRefresh == true) {
                //当为性能刷新的时候,这表明不是第一次刷新,这表明上一页装载过内容;我们要把已经缓存的数据清空
                mAdapterRow?.clear()
                mAdapterRow?.setDataOfAudioClazz(data)
                mAdapterRow?.notifyDataSetChanged()
                mIsRefresh = false
            } else {
                //当不是下拉刷新的时候，数据就直接往里面加就行了,
                mAdapterRow?.setDataOfAudioClazz(data)
                mAdapterRow?.notifyDataSetChanged()
            }

            //如果当前状态是分页加载，就先在基本的基础上＋1
            if (mIsPage == true) {
                // For example, a refresh requests page 1 and 10 items arrive, so mPageNum becomes
                // 2. Load-more then requests page 2, appends its items, and mPageNum becomes 3.
                mPageNum += 1
                mIsPage = false
            }

        }
    }

    /**
     * 下拉刷新：重置页码后重新请求列表
     */
    private fun requestOfGetAudioListOfRefresh() {
        mIsRefresh = true
        // The page is reset before the request is sent, because requestOfGetAudioList sends
        // whatever mPageNum holds at that moment.
        mPageNum = 1
        requestOfGetAudioList()
    }
    private fun requestOfGetAudioList(){
        // ACTION_CLAZZ_AUDIO_LIST is the request code that onSuccess and onError match against.
        // A page that arrives moves mPageNum on to the next.
        mIsPage = true
        WCClazzNet.requestOfGetCourseMasterList(ACTION_CLAZZ_AUDIO_LIST,mPageNum,this)
    }
}

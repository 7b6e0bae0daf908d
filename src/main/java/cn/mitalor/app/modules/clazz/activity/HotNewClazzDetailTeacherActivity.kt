/*
 * Shows a class's teacher detail screen as a single list whose adapter draws the class content
 * first and then paged comment messages. On start it requests the class detail by clazz id; on
 * success it fills the adapter, keeps the class name for the scrolling nav title and requests
 * comment page one, and load-more pulls later pages. Every network call answers through onSuccess
 * or onError, which route by the WHAT_ code the request was sent with. One click listener set on
 * the adapter opens the comment screen or the full-screen PPT viewer, or sends like and unlike
 * requests. The share button fetches the course detail by id and opens the share board.
 */
package cn.mitalor.app.modules.clazz.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView

import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzMessage
import cn.mitalor.app.bean.response.clazz.NetClazzCourseMasterDetailClassResponse
import cn.mitalor.app.bean.response.clazz.NetClazzCourseMasterDetailResponse
import cn.mitalor.app.bean.response.clazz.NetClazzMessageLikeResponse
import cn.mitalor.app.bean.response.clazz.NetClazzMessageListResponse
import cn.mitalor.app.bean.response.clazz.NetClazzMessageUnLikeResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.errorContentNew
import cn.mitalor.app.ext.isSuccessNew
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.bean.WCRemark
import cn.mitalor.app.http.net.WCAnalytics
import cn.mitalor.app.http.net.WCClazzNet
import cn.mitalor.app.lib.LibOfUMeng
import cn.mitalor.app.lib.view.refresh.SwipeRefreshListView
import cn.mitalor.app.modules.clazz.adapter.RowClazzTeacherDetailListAdapter

import com.torsano.lib.core.ible.IExReceive
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_hot_new_clazz_detail_teacher.*

class HotNewClazzDetailTeacherActivity : WCBaseActivity(), IExReceive, ExHttp.RequestCallback {

    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {
        // The theme is set before super runs, so it is in place before the layout is inflated.
        setTheme(R.style.AppThemeWhite)
        return super.exInterceptOnCreateBefore(savedInstanceState)
    }

    companion object {

        /**
         * The keys below are prefixed with the class name so these extras and this broadcast
         * action keep their own names.
         */
        val TAG = HotNewClazzDetailTeacherActivity::class.java.name
        private val EXTRA_ID = TAG + "_extra_id"
        private val EXTRA_CLAZZ_ID = TAG + "_extra_clazz_id"
        private val ACTION_REFRESH = TAG + "_action_refresh"
        /**
         * WHAT_ codes tag each request and are matched in onSuccess and onError to find which call
         * answered.
         */
        private val WHAT_GET_CLAZZ_TEACHER_DETAIL = 1
        private val WHAT_GET_MESSAGE_LIST = 2
        private val WHAT_GET_MESSAGE_LIKE = 3
        private val WHAT_GET_MESSAGE_UNLIKE = 4
        private val WHAT_GET_CLAZZ_TEACHER_DETAIL_SHARE = 5
        /**
         * Request code for the full-screen PPT viewer; its result carries back the slide position.
         */
        private val REQ_BIG_PPT = 10

        /**
         * id keys the share request and the share analytics event, while clazzId keys the class
         * detail, comment list and read event.
         */
        fun start(activity: Activity, id: String, clazzId: String) {
            val bundle = Bundle()
            bundle.putString(EXTRA_ID, id)
            bundle.putString(EXTRA_CLAZZ_ID, clazzId)
            ExActivity.start(activity, HotNewClazzDetailTeacherActivity::class.java, bundle)
        }
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_hot_new_clazz_detail_teacher
    }

    /**
     * 数据加载
     */
    override fun exInitBundle() {
        super.exInitBundle()
        LibOfUMeng.init(mActivity)
        exInitIEx(this)
        // If an extra is missing this is null, and the requests then send an empty string in its
        // place.
        mId = intent.getStringExtra(EXTRA_ID)
        mClazzId = intent.getStringExtra(EXTRA_CLAZZ_ID)
    }

    /**
     * 视图初始化
     */
    override fun exInitView() {
        super.exInitView()
        // The loading view stays up until the class detail request answers through either
        // onSuccess or onError.
        operaShowLoading()
        iv_nav_right_detail.setOnClickListener {
            requestOfGetCourseMasterDetailShare()
        }
        tv_nav_back_detail.setOnClickListener {
            onBackPressed()
        }
        // Shows the class name in the nav title only once the header area has scrolled away.
        srlv_refresh.listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            internal var mCurrentfirstVisibleItem: Int = 0
            internal var height: Int = 0
            internal var top: Int = 0

            private val scrollY: Int
                get() {
                    var height = 0
                    for (i in 0..mCurrentfirstVisibleItem - 1) {
                        height += 0
                    }
                    return height - top
                }

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int,
                                  totalItemCount: Int) {
                // The listener keeps the first visible position and the first child's height and
                // top so scrollY can work from them.
                mCurrentfirstVisibleItem = firstVisibleItem
                val currentView = view?.getChildAt(0)
                if (currentView != null) {
                    height = currentView.height
                    top = currentView.getTop()
                    // Past the first row the title is always shown; on the first row the scroll
                    // offset decides.
                    if (firstVisibleItem > 0) {
                        tv_nav_title_detail.setText(mClassName)
                    } else {
                        // With the first row at the top, scrollY comes out as minus that row's
                        // top. For example, at 3x density h is 540 px, so a top of -600 gives 600,
                        // which is above 540 and shows the title.
                        val h = ExConvert.getDip2Px(mContext, 180f)
                        if (this.scrollY > h) {
                            tv_nav_title_detail.setText(mClassName)
                        } else {
                            tv_nav_title_detail.setText("")
                        }
                    }
                }
            }
        })
        initOfView()
    }

    /**
     * 业务操作
     */
    override fun exInitAfter() {
        super.exInitAfter()
        requestOfGetCourseMasterDetail()
    }

    // ACTION_REFRESH is the only action handled; it runs the class detail load again, and that
    // load resets comment paging to page one.
    override fun onInitReceive(): Array<String> {
        return arrayOf(ACTION_REFRESH)
    }

    override fun onReceive(intent: Intent) {
        when (intent.action) {
            ACTION_REFRESH -> {
                requestOfGetCourseMasterDetail()
            }
        }
    }

    private var mId: String? = null
    private var mClazzId: String? = null
    private var mAdapterRow: RowClazzTeacherDetailListAdapter? = null
    private var mPageNum = 1
    private var mIsPage = false
    private var mClassName = ""

    // The PPT viewer returns its slide index under "ppt_current_position", so the in-list PPT
    // resumes there. A missing intent or extra gives 0.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQ_BIG_PPT -> {
                val p = data?.getIntExtra("ppt_current_position", 0) ?: 0
                mAdapterRow?.mClazzOfPPT?.setCurrentPosition(p)
            }
        }
        // This is forwarded for every request code so the share library gets its results too.
        LibOfUMeng.onActivityResult(mContext, requestCode, resultCode, data)
    }

    override fun onSuccess(response: ExResponse) {
        // A response is handled only when checkHttpCallback(this) passes; otherwise every callback
        // is dropped.
        if (checkHttpCallback(this)) {
            when (response.getWhat()) {
                WHAT_GET_CLAZZ_TEACHER_DETAIL -> {
                    // The loading view is hidden before the success check, so it also goes away
                    // when the server reports a failure.
                    operaHide(false)
                    if (!isSuccessNew(this, response)) {
                        errorContentNew(this, response)?.showToast()
                        return
                    }
                    if (response.response is NetClazzCourseMasterDetailClassResponse) {
                        val netResponse = response.getResponse() as NetClazzCourseMasterDetailClassResponse
                        loadContent(netResponse.data)
                    }
                }
                WHAT_GET_MESSAGE_LIST -> {
                    if (!isSuccessNew(this, response)) {
                        errorContentNew(this, response)?.showToast()
                        return
                    }
                    if (response.response is NetClazzMessageListResponse) {
                        val netResponse = response.getResponse() as NetClazzMessageListResponse
                        loadComment(netResponse.data)
                    }
                }
                WHAT_GET_MESSAGE_LIKE -> {
                    if (!isSuccessNew(this, response)) {
                        errorContentNew(this, response)?.showToast()
                        return
                    }
                    if (response.response is NetClazzMessageLikeResponse) {
                        val response1 = response.getResponse() as NetClazzMessageLikeResponse
                        // The remark sent with the like request is what tells which row to change.
                        // Its content is passed as text to setUpdateZan with true, and with false
                        // in the unlike branch below.
                        if (response.getRemark() is WCRemark) {
                            val remark = response.getRemark() as WCRemark
                            mAdapterRow?.setUpdateZan(remark.content.toString(), true)
                            mAdapterRow?.notifyDataSetChanged()
                        }
                    }
                }
                WHAT_GET_MESSAGE_UNLIKE -> {
                    if (!isSuccessNew(this, response)) {
                        errorContentNew(this, response)?.showToast()
                        return
                    }
                    if (response.response is NetClazzMessageUnLikeResponse) {
                        val response1 = response.getResponse() as NetClazzMessageUnLikeResponse
                        if (response.getRemark() is WCRemark) {
                            val remark = response.getRemark() as WCRemark
                            mAdapterRow?.setUpdateZan(remark.content.toString(), false)
                            mAdapterRow?.notifyDataSetChanged()
                        }
                    }
                }
                // A failed share lookup returns without a toast, unlike the other requests.
                WHAT_GET_CLAZZ_TEACHER_DETAIL_SHARE -> {
                    if (!isSuccessNew(this, response)) {
                        return
                    }
                    if (response.response is NetClazzCourseMasterDetailResponse) {
                        val netResponse = response.getResponse() as NetClazzCourseMasterDetailResponse
                        if (netResponse.data != null) {
                            // The cover, course title and description come from the returned
                            // master record; the share event is logged only when onResult reports
                            // a finished share.
                            LibOfUMeng.showShareBoardOfHotNewClazz(mActivity, mId ?: "",
                                    netResponse.data.master.Cover,
                                    netResponse.data.master.Course,
                                    netResponse.data.master.Describe,
                                    object : UMShareListener {
                                        override fun onStart(share_media: SHARE_MEDIA?) {

                                        }

                                        override fun onResult(share_media: SHARE_MEDIA?) {
                                            WCAnalytics.onCourseShareEvent(mId)
                                        }

                                        override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {

                                        }

                                        override fun onCancel(share_media: SHARE_MEDIA?) {

                                        }
                                    }
                            )
                        }
                    }
                }
            }
        }
    }

    // Only a failed class detail request has visible handling, which is hiding the loading view;
    // other failures are ignored here.
    override fun onError(error: ExError?, status: Int, message: String?) {
        if (checkHttpCallback(this)) {
            when (error?.getWhat()) {
                WHAT_GET_CLAZZ_TEACHER_DETAIL -> {
                    operaHide(false)
                }
            }
        }
    }

    /**
     * 初始化列表
     */
    private fun initOfView() {
        // Until content arrives the list has transparent dividers and selector; loadContent later
        // changes both to color_f2f2f2.
        if (srlv_refresh != null) {
            srlv_refresh.listView.isVerticalScrollBarEnabled = false
            srlv_refresh.listView.isScrollbarFadingEnabled = false
            srlv_refresh.listView.divider = ExAndroid.resources().getDrawable(android.R.color.transparent)
            srlv_refresh.listView.dividerHeight = 0
            srlv_refresh.listView.selector = ExAndroid.resources().getDrawable(android.R.color.transparent)
            srlv_refresh.listView.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    if (mAdapterRow != null) {
                    }
                }
            }
            mAdapterRow = RowClazzTeacherDetailListAdapter(mContext)
            srlv_refresh.listView.adapter = mAdapterRow
            // Pull-to-refresh at the top is off; only bottom load-more is active, and it asks for
            // the page number held in mPageNum.
            srlv_refresh.setTopRefreshEnabled(false)
            srlv_refresh.setOnRefreshListener {

            }
            srlv_refresh.setBottomRefreshEnabled(true)
            srlv_refresh.setOnLoadMoreListener(object : SwipeRefreshListView.OnLoadMoreListener {
                override fun onLoadMore() {
                    requestOfGetMessageList()
                }
            })
        }
    }

    /**
     * 加载内容
     */
    private fun loadContent(content: NetClazzCourseMasterDetailClassResponse?) {
        // Nothing happens if the response has no data or the view is gone, so the list keeps
        // whatever it showed before.
        if (content != null && srlv_refresh != null) {
            // The read event is logged on each successful detail load, including loads started
            // again by ACTION_REFRESH.
            WCAnalytics.onCourseReadEvent(mClazzId)
            // The name kept here is what the scroll listener writes into the nav title.
            mClassName = content?.ClassName ?: ""
            srlv_refresh?.listView?.divider = ExAndroid.resources().getDrawable(R.color.color_f2f2f2)
            srlv_refresh?.listView?.dividerHeight = ExConvert.getDip2Px(mActivity, 0.5f)
            srlv_refresh?.listView?.selector = ExAndroid.resources().getDrawable(R.color.color_f2f2f2)
            // One listener serves the clickable views of every row and tells them apart by view
            // id. The adapter attaches the needed data to each view as a tag stored under that
            // same id.
            mAdapterRow?.setListener(object : View.OnClickListener {
                override fun onClick(it: View?) {
                    when (it?.id) {
                        R.id.tv_add_message -> {
                            //点击留言
                            if (mClazzId != null) {
                                mClazzId?.let { HotNewClazzDetailCommentActivity.start(mActivity, it) }
                            }
                        }
                        R.id.iv_look_fangda -> {
                            //点击放大
                            if (it?.getTag(R.id.iv_look_fangda) != null) {
                                // The tag holds the slide list; the viewer opens at the PPT's
                                // current position and returns it under REQ_BIG_PPT.
                                val item = it?.getTag(R.id.iv_look_fangda) as List<String>
                                HotNewClazzDetailTeacherOfPPTActivity.startForResult(mActivity, item as ArrayList<String>, mAdapterRow?.mClazzOfPPT?.mPosition?:0, REQ_BIG_PPT)
                            }
                        }
                        R.id.ll_comment_zan -> {
                            //点击点赞
                            if (it?.getTag(R.id.ll_comment_zan) != null) {
                                val item = it?.getTag(R.id.ll_comment_zan) as ClazzMessage
                                // The row's current isZan state picks the request, so each tap
                                // flips the like state once the server agrees.
                                if (item?.isZan == true) {
                                    requestOfGetMessageUnLike(item?.ID)
                                } else {
                                    requestOfGetMessageLike(item?.ID)
                                }
                            }
                        }
                    }
                }
            })
            mAdapterRow?.setDataOfContent(content)
            mAdapterRow?.notifyDataSetChanged()
            // Paging restarts at page one before the first comment request, so a fresh load never
            // continues from an older page count.
            mPageNum = 1
            requestOfGetMessageList()
        }
    }

    private fun loadComment(list: List<ClazzMessage>?) {
        // An empty or null page changes nothing, and mPageNum stays where it was. For example,
        // page 1 with 10 messages moves mPageNum to 2; if page 2 comes back empty, the next
        // load-more asks for page 2 again.
        if (list != null && !list.isEmpty() && srlv_refresh != null) {
            mAdapterRow?.setDataOfItem(list)
            mAdapterRow?.notifyDataSetChanged()
            // mIsPage was set when the request went out, so the page number moves forward only
            // once per answered request.
            if (mIsPage) {
                mPageNum++
                mIsPage = false
            }
        }
    }

    private fun requestOfGetCourseMasterDetail() {
        // The current admin user's uid is sent along with the request, or an empty string when no
        // user is present.
        WCClazzNet.requestOfGetCourseMasterClassDetail(WHAT_GET_CLAZZ_TEACHER_DETAIL, mClazzId
                ?: "", WCApplication.instance?.getAdminUser()?.uid ?: "", this)
    }

    private var mIsRefresh = false
    private fun requestOfGetMessageList() {
        // This marks that a page is in flight; loadComment moves mPageNum on only while this flag
        // is set.
        mIsPage = true
        WCClazzNet.requestOfGetMessageList(WHAT_GET_MESSAGE_LIST, mClazzId ?: "", mPageNum, this)
    }

    private fun requestOfGetMessageLike(msgId: String?) {
        // A null message id is sent as an empty string, and the same holds for the unlike request
        // below.
        WCClazzNet.requestOfGetMessageLike(WHAT_GET_MESSAGE_LIKE, msgId ?: "", this)
    }

    private fun requestOfGetMessageUnLike(msgId: String?) {
        WCClazzNet.requestOfGetMessageUnLike(WHAT_GET_MESSAGE_UNLIKE, msgId ?: "", this)
    }

    private fun requestOfGetCourseMasterDetailShare() {
        // This uses mId rather than mClazzId and calls the course master detail endpoint. Its
        // WHAT_ code routes the answer to the share branch, not to loadContent.
        WCClazzNet.requestOfGetCourseMasterDetail(WHAT_GET_CLAZZ_TEACHER_DETAIL_SHARE, mId
                ?: "", WCApplication.instance?.getAdminUser()?.uid ?: "", this)
    }

}

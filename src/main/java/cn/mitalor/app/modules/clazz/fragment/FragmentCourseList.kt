/*
 * Shows the class list of a course: it reads a stored id from preferences, requests that course's
 * master detail for the id and the current admin user's uid, and fills a list view with the
 * returned classes. exInitViewed loads the id, then exInitAfter shows loading and starts the
 * request. onSuccess and onError match the request code, hide the loading view, and either render
 * the list or show a toast. Tapping a class with IsFree 0 only shows a toast. Tapping any other
 * class hands the play bar every class whose IsFree is not 0 and plays the tapped one, so
 * setWCPlayBar must be called first or playback is skipped.
 */
package cn.mitalor.app.modules.clazz.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzDetail
import cn.mitalor.app.bean.response.clazz.NetClazzCourseMasterDetailResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseFragment
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.errorContentNew
import cn.mitalor.app.ext.isSuccessNew
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.net.WCClazzNet
import cn.mitalor.app.modules.clazz.activity.HotNewClazzDetailTeacherActivity
import cn.mitalor.app.modules.clazz.adapter.ClazzTeacherClazzListAdapter
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.modules.clazz.views.WrapContentListView
import cn.mitalor.app.view.WCPlayBar

import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExPreference
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

class FragmentCourseList : WCBaseFragment(),
    View.OnClickListener,
    OnClazzClickListener,
    ExHttp.RequestCallback {

    companion object {

        val TAG = FragmentCourseList::class.java.name
        private val EXTRA_ID = TAG + "_extra_id"

        /**
         * Request code passed with the detail request; onSuccess and onError compare response.what
         * and error.what against it to route the result.
         */
        private const val WHAT_GET_HOT_NEW_CLAZZ_DETAIL = 0x01

        /**
         * The argument bundle stays empty; the fragment gets its id from preferences in
         * initOfView, not from arguments.
         */
        fun newInstance(): FragmentCourseList {
            val fragment = FragmentCourseList()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 变量
    ///////////////////////////////////////////////////////////////////////////

    private var mIsRefresh = false
    private var mIsPage = false
    private var mPageNum = 1
    /**
     * Read from the preference key "mId"; when null, the request and the detail navigation both
     * use an empty string instead.
     */
    private var mId: String? = null
    /**
     * Stays null until a successful response carries a non-null class list, and is replaced with a
     * new adapter on each such load.
     */
    var mAdapter: ClazzTeacherClazzListAdapter? = null
    private var mShareOfId: String? = null
    private var mShareOfcontent: String? = null
    private var mShareOfthumbImageUrl: String? = null
    private var mShareOftitle: String? = null

    private var wv_paly_bar: WCPlayBar? = null
    /**
     * Returns this so the call can be chained onto newInstance().
     */
    fun setWCPlayBar(player: WCPlayBar):FragmentCourseList{
        this.wv_paly_bar = player
        return this
    }

    ///////////////////////////////////////////////////////////////////////////
    // 数据
    ///////////////////////////////////////////////////////////////////////////

    override fun exInitLayout(): Int {
        return R.layout.fragment_course_list
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)

        initOfView()
    }

    private fun initOfView() {
        mId = ExPreference.getString("mId")
    }

    override fun exInitAfter() {
        super.exInitAfter()

        // The loading view shown here is hidden in onSuccess or onError once the detail request returns.
        operaShowLoading()
        // 获取详情
        requestOfGetCourseMasterDetail()
    }


    ///////////////////////////////////////////////////////////////////////////
    // 网络回调
    ///////////////////////////////////////////////////////////////////////////

    override fun onSuccess(response: ExResponse) {
        if (checkHttpCallback()) {
            when (response.what) {
                WHAT_GET_HOT_NEW_CLAZZ_DETAIL -> {

                    // Loading is hidden before the success check, so it clears for both success
                    // and failure bodies.
                    operaHide(isInit = false)

                    if (isSuccessNew(response)) {
                        // A null body returns here with no rendering and no toast.
                        val clazzCourseMasterDetail = response.response
                            ?: return

                        // Bodies of any other type are ignored.
                        if (clazzCourseMasterDetail is NetClazzCourseMasterDetailResponse) {
                            loadOfContent(clazzCourseMasterDetail.data)
                        }
                    } else {
                        errorContentNew(response)?.run { showToast(this) }
                    }
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        // When error is null nothing runs, so the loading view is not hidden on this path.
        if (checkHttpCallback() && error != null) {
            when (error.what) {
                WHAT_GET_HOT_NEW_CLAZZ_DETAIL -> {
                    operaHide(isInit = false)
                    message?.run { showToast(this) }
                }
            }
        }
    }

    override fun onClick(v: View?) {

    }

    override fun onItemClick(isLogin: Boolean, type: Int, vararg objects: Any) {
    }

    override fun setOnClickListener(view: View, type: Int, vararg objects: Any) {
    }

    ///////////////////////////////////////////////////////////////////////////
    // 逻辑
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 获取详情
     */
    private fun requestOfGetCourseMasterDetail() {
        // This fragment is the callback, so the result comes back through onSuccess or onError
        // with what set to WHAT_GET_HOT_NEW_CLAZZ_DETAIL; a null user or uid also falls back to an
        // empty string.
        WCClazzNet.requestOfGetCourseMasterDetail(
            WHAT_GET_HOT_NEW_CLAZZ_DETAIL, mId
                ?: "", WCApplication.getInstance()?.adminUser?.uid
                ?: "", this
        )
    }

    /**
     * 加载详情显示
     *
     * @param result 返回值
     */
    @SuppressLint("SetTextI18n")
    private fun loadOfContent(result: NetClazzCourseMasterDetailResponse?) {
        // Nothing is rendered unless both the data and its master are present.
        if (result != null && result.master != null) {
            //列表视图初始化

            val clazz_list = result.classList
            // A master Price of 0 marks the whole course free; for example, Price 0 gives
            // IsAllFree true, which goes to the adapter.
            val IsAllFree = result.master.Price == 0

            initViewOfClazzList(clazz_list, IsAllFree)


            clazz_list?.forEach {

                when (it.IsFree) {
                    0 -> {
                    }
                    else -> {

                    }
                }

            }
        }
    }

    /**
     * 列表视图初始化
     */
    private fun initViewOfClazzList(clazz_list: List<ClazzDetail>?, IsAllFree: Boolean) {

        // A null list leaves any earlier adapter and list contents as they were.
        if (clazz_list != null) {
            mAdapter = ClazzTeacherClazzListAdapter(mActivity)
            mAdapter!!.setIsAllFree(IsAllFree)
            mAdapter!!.setData(clazz_list)
            mAdapter!!.setOnClicklistener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    when (v.id) {
                        R.id.iv_look -> {
                            // The adapter is expected to tag the look icon with its ClazzDetail
                            // under R.id.iv_look; any other tag would make this cast fail.
                            val item = v.getTag(R.id.iv_look) as ClazzDetail
                            when (item.IsFree) {
                                0 -> {
                                    showToast("快加入学习吧")
                                }
                                else -> {
                                    // Opens the teacher detail screen with the course id and the
                                    // tapped class's ID as a string.
                                    HotNewClazzDetailTeacherActivity.start(mActivity
                                    , mId ?: "",item.ID.toString())
                                }
                            }
                        }
                    }
                }

            })

            requireView().findViewById<WrapContentListView>(R.id.lv_clazz_course_list)
                    .adapter = mAdapter
            requireView().findViewById<WrapContentListView>(R.id.lv_clazz_course_list)
                    .onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Guards against a missing adapter or an empty position before the cast to
                    // ClazzDetail.
                    if (mAdapter != null && mAdapter!!.getItem(position) != null) {
                        val item = mAdapter!!.getItem(position) as ClazzDetail

                        when (item.IsFree) {
                            0 -> {
                                showToast("快加入学习吧")
                            }
                            else -> {
                                // The play bar gets only the classes with IsFree other than 0; for
                                // example, IsFree values [0, 1, 1] give a playlist of two entries,
                                // and then the tapped one plays.
                                wv_paly_bar?.addListOfShowTeacher(clazz_list.filter{ it?.IsFree!=0},mId?:"")
                                wv_paly_bar?.playShowTeacher(item)
                            }
                        }
                    }
                }
            }

            // The list view's height is recomputed from its children, so this must come after the
            // adapter is assigned.
            ExAndroid.setListViewHeightBasedOnChildren(
                requireView().findViewById<WrapContentListView>(R.id.lv_clazz_course_list))
        }
    }

}

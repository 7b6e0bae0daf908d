/*
 * Hosts a five-tab home screen in which each tab is backed by a fragment kept in mFragments,
 * indexed by the START_INDEX constants. A tab click restyles the bottom bar through
 * initOfViewDisable and initOfView, then calls switchFragment, which shows the chosen fragment and
 * hides the current one. At startup exInitBundle reads the requested tab, and exInitAfter asks for
 * storage permissions and requests a CID. Once that CID request succeeds or fails, the requested
 * tab is clicked. The companion functions start this screen at a given tab or send broadcasts that
 * onReceive handles to reset the tabs, refresh news or open a pending push message.
 */
package cn.mitalor.app.modules.common.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.response.common.NetNewGetCIDResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.checkUserLogin
import cn.mitalor.app.ext.isSuccess
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.net.WCGeneralNet
import cn.mitalor.app.http.net.WCUserNet
import cn.mitalor.app.lib.service.GTUserIntentService
import cn.mitalor.app.modules.clazz.fragment.FragmentMainClazz
import cn.mitalor.app.modules.common.fragment.FragmentMainActivity
import cn.mitalor.app.modules.common.fragment.FragmentMainMe
import cn.mitalor.app.modules.common.fragment.FragmentMainValue
import cn.mitalor.app.modules.news.fragment.FragmentMainHome

import com.torsano.lib.core.ible.IExReceive
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : WCBaseActivity(), IExReceive, View.OnClickListener, ExHttp.RequestCallback {
    // Every action and extra name is the full class name plus a suffix, so the broadcasts and
    // bundle keys carry this class's own prefix.
    companion object {
        val TAG = MainActivity::class.java.name

        /**
         * activity 启动 action
         *
         * [sendInit]
         */
        private val ACTION_INIT = TAG + "_action_init"

        /**
         * 刷新首页 action
         *
         * [sendRefreshNews]
         */
        private val ACTION_REFRESH_NEWS = TAG + "_action_refresh_news"

        /**
         * 处理个推消息
         *
         * [sendGTMessage]
         */
        private val ACTION_START_GT_MESSAGE = TAG + "_action_start_gt_message"

        /**
         * 启动 intent key
         *
         *
         * [start]
         */
        private val EXTRA_START_INDEX = TAG + "_start_index"

        /**
         * These five values are the Intent extra values, the slot positions in mFragments and the
         * tab positions used in onError, so they must stay within 0 to 4.
         */
        const val START_INDEX_NEWS = 0

        const val START_INDEX_ACTIVITY = 1

        const val START_INDEX_CLASS = 2

        const val START_INDEX_VALUE = 3

        const val START_INDEX_ME = 4

        private var REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSIONS = 100

        private var REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 120

        /**
         * Tags the CID request so that onSuccess and onError can pick out its result by the
         * response's what value.
         */
        private val WHAT_REQUEST_GET_CID = 1

        /**
         * 启动到首页
         */
        fun startOfNews(activity: Activity) {
            start(activity, START_INDEX_NEWS)
        }

        /**
         * 启动到活动页
         */
        fun startOfActivity(activity: Activity) {
            start(activity, START_INDEX_ACTIVITY)
        }

        /**
         * 启动到课程页
         */
        fun startOfClass(activity: Activity) {
            start(activity, START_INDEX_CLASS)
        }

        /**
         * 启动到价格页面
         */
        fun startOfValue(activity: Activity) {
            start(activity, START_INDEX_VALUE)
        }

        /**
         * 启动到个人中心
         */
        fun startOfMe(activity: Activity) {
            start(activity, START_INDEX_ME)
        }

        /**
         * Packs the tab index into the launch bundle, and exInitBundle reads it back. An index
         * outside 0 to 4 leaves every tab unselected, because neither onSuccess nor onError clicks
         * anything for it.
         */
        fun start(activity: Activity, index: Int) {
            val bundle = Bundle()
            bundle.putInt(EXTRA_START_INDEX, index)
            ExActivity.start(activity, MainActivity::class.java, bundle)
        }

        /**
         * 首页初始化
         */
        fun sendInit() {
            // The bundle is empty because the action alone drives onReceive, which clears the
            // content container and forgets every fragment, so the next tab switch builds new
            // ones.
            val bundle = Bundle()
            ExAndroid.sendBroadcast(ACTION_INIT, bundle)
        }

        /**
         * onReceive answers this by refreshing the me tab's label and putting a brand-new news
         * fragment in place.
         */
        fun sendRefreshNews(context: Context) {
            val bundle = Bundle()
            ExAndroid.sendBroadcast(ACTION_REFRESH_NEWS, bundle)
        }

        /**
         * 收到个推消息
         */
        fun sendGTMessage(context: Context) {
            val bundle = Bundle()
            ExAndroid.sendBroadcast(ACTION_START_GT_MESSAGE, bundle)
        }

    }

    override fun exInitLayout(): Int {
        return R.layout.activity_main
    }

    // A launch without the extra falls back to the news tab.
    override fun exInitBundle() {
        super.exInitBundle()
        exInitIEx(this)
        mIndex = intent.getIntExtra(EXTRA_START_INDEX, START_INDEX_NEWS)
    }

    // Every tab starts unselected and no fragment is shown here; the first tab is opened later,
    // once the CID request returns.
    override fun exInitView() {
        super.exInitView()
        fl_main_content.removeAllViews()
        tv_main_news.setOnClickListener(this)
        tv_main_activity.setOnClickListener(this)
        tv_main_clazz.setOnClickListener(this)
        tv_main_value.setOnClickListener(this)
        tv_main_user.setOnClickListener(this)
        initOfViewDisable()
        updateMeInfo()
    }

    // The label reflects the login state at the time of the call, and it is read again whenever
    // ACTION_REFRESH_NEWS arrives.
    private fun updateMeInfo() {
        if (checkUserLogin(this, false)) {
            tv_main_user.text = "我的"
        } else {
            tv_main_user.text = "未登陆"
        }
    }

    override fun exInitAfter() {
        super.exInitAfter()
        // A push message still waiting in GTUserIntentService opens the news tab and is then
        // handed to startGTMessage.
        if (GTUserIntentService.mReceiveMessage != null) {
            startOfNews(mActivity)
            GTUserIntentService.startGTMessage(mActivity)
        }
        // Runtime permission checks exist only from API 23. Missing read permission is requested
        // together with write in one request; otherwise write is requested alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否有文件读写权限
            if (this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSIONS)
            } else if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE_WRITE_EXTERNAL_STORAGE)
            }
        }

        // The CID request decides which tab opens first. The play service started here is unbound
        // in onDestroy.
        WCUserNet.requestCheckLoginState(this)
        requestOfGetCID()
        WCApplication.instance?.startPlayService()
    }

    // The news and activity tabs open without a login check, while the class and value tabs need
    // one. A me click while logged out empties the me slot, so the next successful switchOfMe
    // builds a fresh FragmentMainMe.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_main_news -> switchOfNews(false)
            R.id.tv_main_activity -> switchOfActivity()
            R.id.tv_main_clazz -> if (checkUserLogin(this)) {
                switchOfClazz()
            }
            R.id.tv_main_value -> if (checkUserLogin(this)) {
                switchOfValue()
            }
            R.id.tv_main_user -> if (!checkUserLogin(this)) {
                mFragments[START_INDEX_ME] = null
            } else {
                switchOfMe()
            }
            else -> {
            }
        }
    }

    // Fragments that the manager attaches on its own, such as ones restored after recreation, are
    // put into their slots so that the switch functions reuse them rather than add another copy.
    override fun onAttachFragment(fragment: Fragment?) {
        super.onAttachFragment(fragment)
        if (fragment is FragmentMainHome) {
            mFragments[START_INDEX_NEWS] = fragment
        }
        if (fragment is FragmentMainClazz) {
            mFragments[START_INDEX_CLASS] = fragment
        }
        if (fragment is FragmentMainValue) {
            mFragments[START_INDEX_VALUE] = fragment
        }
        if (fragment is FragmentMainMe) {
            mFragments[START_INDEX_ME] = fragment
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the fragment now shown receives the result.
        mCurFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        WCApplication.instance?.unbindPlayService()
    }

    // If the current fragment is FragmentMainActivity and its onBackPressed returns false, the
    // press ends there. Otherwise a first press at time t stores t and shows a toast, and a second
    // press within 2000 ms finishes the activity and ends the process. Because clickTime starts at
    // 0, the very first press always shows the toast.
    override fun onBackPressed() {
        val fragment = mCurFragment
        if (fragment is FragmentMainActivity) {
            if (!fragment.onBackPressed()) return
        }
        if (System.currentTimeMillis() - clickTime > 2000) {
            clickTime = System.currentTimeMillis()
            showToast("再次点击退出")
        } else {
            finish()
            System.exit(0)
        }
    }

    // Holds the time of the last back press that showed the exit toast, in milliseconds.
    private var clickTime: Long = 0

    // Holds the tab to open once the CID request returns, set from the launch extra.
    private var mIndex = 0

    /**
     * 当前的 Fragment
     */
    private var mCurFragment: Fragment? = null

    private var mFragmentManager: FragmentManager? = null

    // Has one slot per tab, indexed by START_INDEX; a null slot makes the matching switchOf
    // function create a new fragment.
    private var mFragments: Array<Fragment?> = arrayOfNulls(5)

    // These three actions are the only ones onReceive acts on.
    override fun onInitReceive(): Array<String> = arrayOf(ACTION_REFRESH_NEWS, ACTION_START_GT_MESSAGE, ACTION_INIT)

    override fun onReceive(intent: Intent) {
        when (intent.action) {
            ACTION_INIT -> {
                fl_main_content.removeAllViews()
                // Dropping every reference makes each later switchOf call build a new fragment
                // instead of reusing an old one.
                mFragments = arrayOfNulls(5)
            }
            ACTION_REFRESH_NEWS -> {
                updateMeInfo()
                // With true, a new home fragment always replaces the slot, and since it is not
                // mCurFragment, switchFragment adds it and hides the old one.
                switchOfNews(true)
            }
            ACTION_START_GT_MESSAGE -> {
                // Handing the message on depends on the same checkHttpCallback gate that guards
                // the HTTP results.
                if (checkHttpCallback(this)) {
                    GTUserIntentService.startGTMessage(mActivity)
                }
            }
            else -> {
            }
        }
    }


    //region [ExHttp Method]


    override fun onSuccess(response: ExResponse) {
        // The initial tab is picked here, after the CID request succeeds and the CID is stored,
        // and in onError when the request fails. performClick goes through onClick, so the login
        // checks for the class, value and me tabs still apply to mIndex.
        if (!checkHttpCallback(this) || !isSuccess(this, response)) return
        // Results of other requests sent with this callback are ignored.
        when (response.what) {
            WHAT_REQUEST_GET_CID -> {
                if (response.response is NetNewGetCIDResponse) {
                    val netResponse = response.response as NetNewGetCIDResponse
                    // The CID is stored on the admin user before any tab is opened.
                    WCApplication.instance?.adminUser?.loadCID(netResponse.cid!!)
                    // The button is clicked rather than switched to directly so that onClick's
                    // login checks also apply to the starting tab.
                    when (mIndex) {
                        START_INDEX_NEWS -> tv_main_news.performClick()
                        START_INDEX_ACTIVITY -> tv_main_activity.performClick()
                        START_INDEX_CLASS -> tv_main_clazz.performClick()
                        START_INDEX_VALUE -> tv_main_value.performClick()
                        START_INDEX_ME -> tv_main_user.performClick()
                        else -> {
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        when (error?.what) {
            WHAT_REQUEST_GET_CID -> {
                // Without a CID the start tab is still selected, as onSuccess does: the START_INDEX
                // values are the tabs' positions, as in mFragments.
                arrayOf(tv_main_news, tv_main_activity, tv_main_clazz, tv_main_value, tv_main_user).getOrNull(mIndex)?.performClick()
            }
        }
    }

    //endregion

    private fun initOfViewDisable() {
        // Resets all five tabs to their unselected icons and grey text and hides the line; each
        // switchOf function calls this first and then highlights its own tab.
        v_main_line.visibility = View.GONE
        initOfView(tv_main_news, R.drawable.icon_home_news_un, false)
        initOfView(tv_main_clazz, R.drawable.icon_kecheng_1, false)
        initOfView(tv_main_activity, R.drawable.icon_home_activity_un, false)
        initOfView(tv_main_value, R.drawable.icon_jiage, false)
        initOfView(tv_main_user, R.drawable.icon_home_user_un, false)
    }

    // Bounds are set to the drawable's minimum size because setCompoundDrawables draws with
    // whatever bounds the drawable already has. The icon sits above the text, and isSel picks red
    // text over grey.
    private fun initOfView(textView: TextView, resId: Int, isSel: Boolean) {
        val home_news_df = mContext.resources.getDrawable(resId)
        home_news_df.setBounds(0, 0, home_news_df.minimumWidth, home_news_df.minimumHeight)
        textView.setCompoundDrawables(null, home_news_df, null, null)
        if (isSel) {
            textView.setTextColor(ExAndroid.resources().getColor(R.color.color_ff4040))
        } else {
            textView.setTextColor(ExAndroid.resources().getColor(R.color.color_717171))
        }
    }

    // With isInit true a new home fragment always replaces the slot. With false an existing one is
    // reused and refreshed, or a new one is created and refreshed. Only the news and class tabs
    // show the line.
    fun switchOfNews(isInit: Boolean) {
        initOfViewDisable()
        v_main_line.visibility = View.VISIBLE
        initOfView(tv_main_news, R.drawable.icon_home_news_sel, true)
        if (isInit) {
            mFragments[START_INDEX_NEWS] = FragmentMainHome.newInstance()
        } else {
            mFragments[START_INDEX_NEWS] = mFragments[START_INDEX_NEWS] ?: FragmentMainHome.newInstance()
            (mFragments[START_INDEX_NEWS] as FragmentMainHome).refresh()
        }
        switchFragment(mFragments[START_INDEX_NEWS])
    }

    // This keeps the existing activity fragment if there is one and leaves the line hidden.
    fun switchOfActivity() {
        initOfViewDisable()
        initOfView(tv_main_activity, R.drawable.icon_home_activity_sel, true)
        mFragments[START_INDEX_ACTIVITY] = mFragments[START_INDEX_ACTIVITY] ?: FragmentMainActivity.newInstance()
        switchFragment(mFragments[START_INDEX_ACTIVITY])
    }

    // The class tab is the only tab other than news that shows the line.
    fun switchOfClazz() {
        initOfViewDisable()
        v_main_line.visibility = View.VISIBLE
        initOfView(tv_main_clazz, R.drawable.icon_kecheng_2, true)
        mFragments[START_INDEX_CLASS] = mFragments[START_INDEX_CLASS] ?: FragmentMainClazz.newInstance()
        switchFragment(mFragments[START_INDEX_CLASS])
    }

    // The value fragment is reused once it has been created.
    fun switchOfValue() {
        initOfViewDisable()
        initOfView(tv_main_value, R.drawable.icon_jiagexuanzhong, true)
        mFragments[START_INDEX_VALUE] = mFragments[START_INDEX_VALUE] ?: FragmentMainValue.newInstance()
        switchFragment(mFragments[START_INDEX_VALUE])
    }

    // This highlights the me tab and then fills or reuses its slot.
    fun switchOfMe() {
        initOfViewDisable()
        initOfView(tv_main_user, R.drawable.icon_home_user_sel, true)
        // Reuses the slot; onClick clears it when the user is not logged in.
        mFragments[START_INDEX_ME] = mFragments[START_INDEX_ME] ?: FragmentMainMe.newInstance()
        switchFragment(mFragments[START_INDEX_ME])
    }

    /**
     * 切换 Fragment
     *
     * @param showFragment the show fragment
     */
    private fun switchFragment(showFragment: Fragment?) {
        // No fragment transaction is started once the activity counts as destroyed.
        if (mIsDestroy) return

        // A null fragment, or the one already shown, changes nothing.
        if (showFragment != null && showFragment !== mCurFragment) {
            if (mFragmentManager == null) {
                mFragmentManager = supportFragmentManager
            }

            val ft = mFragmentManager!!.beginTransaction()
            val hideFragment = mCurFragment
            // A fragment that was already added is only shown, while a new one is added to
            // fl_main_content. commitAllowingStateLoss lets the commit go through after the state
            // is saved, though the change may then be lost if the state is restored.
            if (showFragment.isAdded) {
                if (hideFragment != null) {
                    ft.show(showFragment).hide(hideFragment).commitAllowingStateLoss()
                } else {
                    ft.show(showFragment).commitAllowingStateLoss()
                }
            } else {
                if (hideFragment == null) {
                    ft.add(R.id.fl_main_content, showFragment).commitAllowingStateLoss()
                } else {
                    ft.add(R.id.fl_main_content, showFragment).hide(hideFragment).commitAllowingStateLoss()
                }
            }
            // mCurFragment moves to the new fragment as soon as the transaction is committed,
            // which is what the next switch will hide.
            mCurFragment = showFragment
        }
    }

    private fun requestOfGetCID() {
        // Its result comes back through this activity's onSuccess or onError, tagged with
        // WHAT_REQUEST_GET_CID.
        WCGeneralNet.requestOfNewGetCid(WHAT_REQUEST_GET_CID, this)
    }
}

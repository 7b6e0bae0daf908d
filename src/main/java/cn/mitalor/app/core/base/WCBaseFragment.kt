/*
 * Base fragment that places each subclass layout inside a shared container with an optional
 * navigation bar, and can swap that layout for overlay pages: loading, no content, no network or
 * failed network. exCreateInitLayout builds the container. The opera* methods then hide the user
 * view and pass the container id to WCOperation. operaHide restores the user view and by default
 * reruns exCreateInitStep. The lifecycle callbacks keep pause and destroy flags, and mIsDestroy
 * turns every overlay call into a no-op after onDestroy.
 */
package cn.mitalor.app.core.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import cn.mitalor.app.R
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.ible.IWCBaseAFMethod
import cn.mitalor.app.core.fragment.WCOperationFailNetworkFragment
import cn.mitalor.app.core.fragment.WCOperationNotNetworkFragment
import cn.mitalor.app.lib.LibOfBD
import cn.mitalor.app.view.WCNavigationBar

import com.torsano.lib.core.ExBaseFragment
import com.torsano.lib.core.utils.ExIs

/**
 * [WCBaseFragment] 1. 为了使用 Fragment 跟 Activity 类似功能
 */
open class WCBaseFragment : ExBaseFragment(), IWCBaseAFMethod {

    /**
     * Assigned in exInterceptOnCreateBefore; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mActivity: Activity
    /**
     * Holds the activity's application context, not the activity itself.
     */
    lateinit var mContext: Context
    /* 是否处于暂停状态 */
    var mIsPause: Boolean = false
    /**
     * Set at the start of onDestroy and checked first by every opera* method.
     */
    var mIsDestroy: Boolean = false

    /* 内置导航栏 */
    var mNavigationBar: WCNavigationBar? = null
    /**
     * The current overlay page. Each show call passes it back into WCOperation.getOperation and
     * stores the result here, and operaHide hides it.
     */
    private var mOperationFragment: WCBaseOperationFragment? = null
    /**
     * The subclass layout from exInitLayout; it is hidden while an overlay is shown and made
     * visible again by operaHide. It stays null until exCreateInitLayout runs, so the safe calls
     * skip it before then.
     */
    private var mUserView: View? = null

    /** The fragment's view; support Fragment 28 has no requireView of its own. */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView")

    /**
     * Stores the host activity and its application context, then defers to the base hook, so later
     * steps of the create flow can use mActivity and mContext.
     */
    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {
        mActivity = activity
        mContext = activity.applicationContext
        return super.exInterceptOnCreateBefore(savedInstanceState)
    }

    override fun exInterceptOnCreateAfter(savedInstanceState: Bundle?): Boolean {
        return super.exInterceptOnCreateAfter(savedInstanceState)
    }

    override fun exInterceptInitLayout(): Boolean {
        return super.exInterceptInitLayout()
    }

    override fun exCreateInitLayout(inflater: LayoutInflater?, container: ViewGroup?) {
        // Inflated with a null parent, so the root of the subclass layout keeps no layout params
        // of its own; a null inflater makes !! throw.
        mUserView = inflater!!.inflate(exInitLayout(), null)
        val rootViewContainer = inflater.inflate(R.layout.layout_container_fragment_base, null)
        val lp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        // The container is also inflated without a parent, so it gets explicit MATCH_PARENT params
        // before it becomes the root view.
        rootViewContainer.layoutParams = lp
        val vcNavigationBar = rootViewContainer.findViewById<View>(R.id.gx_f_navigation) as WCNavigationBar
        val vcContainer = rootViewContainer.findViewById<View>(R.id.gx_f_container) as FrameLayout
        // The bar starts hidden and only initNavigationBar makes it visible, which runs when
        // onInterceptGXNavigationBar returns false. With the default true, the bar stays GONE and
        // mNavigationBar stays null.
        vcNavigationBar.visibility = View.GONE
        vcContainer.addView(mUserView)
        if (!onInterceptGXNavigationBar()) {
            initNavigationBar(vcNavigationBar)
        }
        setRootView(rootViewContainer)
        // 第一时间初始化判断
        val callback = isShowNotNetworkOfOnCreate()
        // Only subclasses that return a callback are checked; if the device is offline, the
        // no-network page replaces the user view as soon as the root view is set.
        if (callback != null && !ExIs.isConnected(mContext)) {
            operaShowNotNetwork(callback)
        }
    }

    override fun exCreateInitStep() {
        super.exCreateInitStep()
    }

    override fun exSaveInstanceState(savedInstanceState: Bundle?) {

    }

    override fun exMessage(what: Int, msg: Message) {
    }

    /**
     * [isShowNotNetworkOfOnCreate] 是否 Fragment 初始化前进行网络判断 - 默认不判断
     */
    override fun isShowNotNetworkOfOnCreate(): WCOperationNotNetworkFragment.OperaNetworkCallback? {
        return null
    }

    /**
     * [onInterceptGXNavigationBar] 是否拦截导航栏加载
     */
    override fun onInterceptGXNavigationBar(): Boolean {
        // The default true keeps the bar out: initNavigationBar is never called, and the show,
        // hide and title helpers do nothing.
        return true
    }

    override fun onResume() {
        super.onResume()
        mIsPause = false
        LibOfBD.onResume(activity)
    }

    override fun onPause() {
        super.onPause()
        mIsPause = true
        LibOfBD.onPause(activity)
    }

    override fun onStop() {
        super.onStop()
        // Safe calls skip the pause when either the application instance or its playService is
        // null.
        WCApplication.getInstance()?.playService?.pauseIfNotOnForeground()
    }

    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        // Set before super.onDestroy, so any check of the flag during the base teardown already
        // sees the fragment as destroyed.
        mIsDestroy = true
        super.onDestroy()
    }

    /**
     * [initNavigationBar] 初始化导航栏
     */
    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        mNavigationBar = navigationBar
        showNavigationBar()
    }

    fun hideNavigationBar() {
        if (!onInterceptGXNavigationBar())
            mNavigationBar?.visibility = View.GONE
    }

    fun showNavigationBar() {
        if (!onInterceptGXNavigationBar())
            mNavigationBar?.visibility = View.VISIBLE
    }

    fun setNavigationBarTitle(title: String) {
        if (!onInterceptGXNavigationBar())
            mNavigationBar?.setTitle(title)
    }

    /**
     * 无网页面对外统一 API
     */
    fun operaShowNotNetwork(callback: WCOperationNotNetworkFragment.OperaNetworkCallback) {
        if (mIsDestroy)
            return
        // The overlay goes into gx_f_container, the same frame that holds the user view, so the
        // user view is hidden first.
        mUserView?.visibility = View.GONE
        mOperationFragment =
            WCOperation.getOperation(WCOperation.TYPE_NOT_NETWORK, childFragmentManager, mOperationFragment)
        // The callback is attached only when getOperation returned a no-network page; any other
        // result is shown without it.
        if (mOperationFragment is WCOperationNotNetworkFragment)
            (mOperationFragment as WCOperationNotNetworkFragment).setOperaCallback(callback)
        WCOperation.showOperaFragment(R.id.gx_f_container, childFragmentManager, mOperationFragment)
    }

    /**
     * 加载中页面对外统一 API
     */
    fun operaShowLoading() {
        // Unlike the other overlay calls, this one also returns early when the host is a
        // WCBaseActivity that is already destroyed.
        if (mIsDestroy || ((mActivity is WCBaseActivity) && (mActivity as WCBaseActivity).mIsDestroy))
            return
        mUserView?.visibility = View.GONE
        mOperationFragment =
            WCOperation.getOperation(WCOperation.TYPE_LOADING, childFragmentManager, mOperationFragment)
        WCOperation.showOperaFragment(R.id.gx_f_container, childFragmentManager, mOperationFragment)
    }

    /**
     * 无数据页面对外统一 API
     */
    fun operaShowNoContent() {
        if (mIsDestroy)
            return
        mUserView?.visibility = View.GONE
        mOperationFragment =
            WCOperation.getOperation(WCOperation.TYPE_NOT_CONTENT, childFragmentManager, mOperationFragment)
        WCOperation.showOperaFragment(R.id.gx_f_container, childFragmentManager, mOperationFragment)
    }

    /**
     * 失败网络页面对外统一 API
     */
    fun operaShowFailNetwork(callback: WCOperationFailNetworkFragment.OperaNetworkCallback) {
        if (mIsDestroy)
            return
        mUserView?.visibility = View.GONE
        mOperationFragment =
            WCOperation.getOperation(WCOperation.TYPE_FAIL_NETWORK, childFragmentManager, mOperationFragment)
        if (mOperationFragment is WCOperationFailNetworkFragment)
            (mOperationFragment as WCOperationFailNetworkFragment).setOperaCallback(callback)
        WCOperation.showOperaFragment(R.id.gx_f_container, childFragmentManager, mOperationFragment)
    }

    /**
     * 隐藏页面对外统一 API
     */
    @JvmOverloads
    fun operaHide(isInit: Boolean = true) {
        if (mIsDestroy)
            return
        mUserView?.visibility = View.VISIBLE
        // If no overlay was ever shown there is nothing to hide, but the user view is still made
        // visible.
        if (null != mOperationFragment)
            WCOperation.hideOperaFragment(childFragmentManager, mOperationFragment)
        // isInit defaults to true, and @JvmOverloads also gives Java callers a form with no
        // arguments; when it is true, exCreateInitStep runs again after the overlay is removed.
        if (isInit)
            exCreateInitStep()
    }

}

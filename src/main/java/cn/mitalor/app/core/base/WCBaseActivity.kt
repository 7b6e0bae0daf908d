/*
 * Base activity that wraps each subclass layout in a shared container holding a navigation bar and
 * a frame. Overlay fragments for no network, loading, no content and failed network are placed in
 * that frame while the subclass view is hidden, and operaHide brings the view back. Lifecycle
 * flags record pause, window focus and destruction, and the destroy flag stops overlay calls on a
 * finished activity. mContext is assigned in exInterceptOnCreateBefore and read in
 * exCreateInitLayout, so that hook must run first. The permission helpers request only ungranted
 * permissions and split each result into granted and denied callbacks.
 */
package cn.mitalor.app.core.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import cn.mitalor.app.R
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.ible.IWCBaseAFMethod
import cn.mitalor.app.core.fragment.WCOperationFailNetworkFragment
import cn.mitalor.app.core.fragment.WCOperationNotNetworkFragment
import cn.mitalor.app.lib.LibOfBD
import cn.mitalor.app.lib.LibOfUMAnalytics
import cn.mitalor.app.view.WCNavigationBar
import com.torsano.lib.core.ExBaseActivity
import com.torsano.lib.core.utils.ExIs

/**
 * 描述: 基Activity
 */
open class WCBaseActivity : ExBaseActivity(), IWCBaseAFMethod {
    /**
     * Reading this before exInterceptOnCreateBefore has run throws
     * UninitializedPropertyAccessException. It holds the application context, not the activity.
     */
    lateinit var mContext: Context
    lateinit var mActivity: Activity
    /**
     * Stays null unless a subclass returns false from onInterceptGXNavigationBar, so every use
     * goes through a safe call.
     */
    var mNavigationBar: WCNavigationBar? = null
    var mIsPause: Boolean = false
    var mIsWindowFocus: Boolean = false
    /**
     * Set in onDestroy before super runs; every opera* method checks it so that no fragment
     * transaction starts on a destroyed activity.
     */
    var mIsDestroy: Boolean = false
    /**
     * The inflated subclass layout. It is hidden while an overlay is shown and made visible again
     * by operaHide.
     */
    private var mUserView: View? = null
    /**
     * The current overlay. It is passed back into WCOperation.getOperation on each call and
     * overwritten with the result.
     */
    private var mOperationFragment: WCBaseOperationFragment? = null

    // Getter forms of mContext, mActivity and mHandler.
    @JvmName("mContextOf") fun getMContext(): Context = mContext
    @JvmName("mActivityOf") fun getMActivity(): Activity = mActivity
    @JvmName("mHandlerOf") fun getMHandler(): Handler = mHandler

    /**
     * Fills both lateinit fields before delegating, so later hooks can use them.
     */
    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {
        mActivity = this
        mContext = applicationContext
        return super.exInterceptOnCreateBefore(savedInstanceState)
    }

    override fun exInterceptOnCreateAfter(savedInstanceState: Bundle?): Boolean {
        return super.exInterceptOnCreateAfter(savedInstanceState)
    }

    override fun exInterceptInitLayout(): Boolean {
        return super.exInterceptInitLayout()
    }

    /**
     * 初始化界面布局
     */
    override fun exCreateInitLayout() {
        // Inflating with a null root means the layout_* attributes on the subclass layout's root
        // element are not applied.
        val inflaterService = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mUserView = inflaterService.inflate(exInitLayout(), null)
        val rootViewContainer: View = inflaterService.inflate(R.layout.layout_container_base, null)
        val vcNavigationBar = rootViewContainer.findViewById<View>(R.id.gx_navigation) as WCNavigationBar
        val vcContainer = rootViewContainer.findViewById<View>(R.id.gx_container) as FrameLayout
        // The bar starts hidden and only showNavigationBar makes it visible. With the default
        // interception it stays hidden.
        vcNavigationBar.visibility = View.GONE
        vcContainer.addView(mUserView)
        // 导航栏初始化
        if (!onInterceptGXNavigationBar()) {
            initNavigationBar(vcNavigationBar)
        }
        setContentView(rootViewContainer)
        // 处理无网络
        val callback = isShowNotNetworkOfOnCreate()
        if (callback != null) {
            if (!ExIs.isConnected(mContext)) {
                operaShowNotNetwork(callback)
            }
        }
    }

    override fun exCreateInitStep() {
        super.exCreateInitStep()
    }

    override fun exSaveInstanceState(savedInstanceState: Bundle?) {
    }

    override fun exMessage(what: Int, msg: Message) {
    }

    override fun onResume() {
        super.onResume()
        mIsPause = false
        LibOfBD.onResume(this)
        // 页面统计
        val packageName = javaClass.simpleName
        LibOfUMAnalytics.onPageStart(this, packageName)
    }

    override fun onPause() {
        super.onPause()
        mIsPause = true
        LibOfBD.onPause(this)
        // 页面统计
        val packageName = javaClass.simpleName
        LibOfUMAnalytics.onPageEnd(this, packageName)
    }

    override fun onStop() {
        super.onStop()
        // The safe-call chain does nothing if the application instance or playService is null.
        WCApplication.getInstance()?.playService?.pauseIfNotOnForeground()
    }

    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        // The flag is set before super.onDestroy, so overlay calls made during teardown are
        // already blocked.
        mIsDestroy = true
        super.onDestroy()
    }


    /**
     * This finishes directly without calling super, so back never pops a fragment back stack
     * first.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun finish() {
        super.finish()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        mIsWindowFocus = hasFocus
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * 处理无网络
     */
    override fun isShowNotNetworkOfOnCreate(): WCOperationNotNetworkFragment.OperaNetworkCallback? = null

    /**
     * 是否拦截初始化化 GXNavigationBar
     *
     * @return true->拦截 false->不拦截
     */
    override fun onInterceptGXNavigationBar(): Boolean = true

    /**
     * 初始化 GXNavigationBar
     *
     * @param navigationBar
     */
    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        mNavigationBar = navigationBar
        showNavigationBar()
        // The left nav button follows the same path as the system back key and finishes the
        // activity.
        mNavigationBar?.navLeft?.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    // FUNCTION 辅助方法
    /**
     * 隐藏 GXNavigationBar
     */
    fun hideNavigationBar() {
        // When the bar is intercepted, hide, show and title calls all do nothing.
        if (!onInterceptGXNavigationBar()) {
            mNavigationBar?.visibility = View.GONE
        }
    }

    /**
     * 显示 GXNavigationBar
     */
    fun showNavigationBar() {
        if (!onInterceptGXNavigationBar()) {
            mNavigationBar?.visibility = View.VISIBLE
        }
    }

    /**
     * 设置导航栏标题
     *
     * @param title
     */
    fun setNavigationBarTitle(title: String) {
        if (!onInterceptGXNavigationBar()) {
            mNavigationBar?.setTitle(title)
        }
    }

    /**
     * 显示人为无网络
     */
    fun operaShowNotNetwork(callback: WCOperationNotNetworkFragment.OperaNetworkCallback) {
        if (!mIsDestroy) {
            mUserView?.visibility = View.GONE
            // The returned fragment replaces the stored overlay, whatever type was shown before.
            mOperationFragment = WCOperation.getOperation(WCOperation.TYPE_NOT_NETWORK, supportFragmentManager, mOperationFragment)
            // The callback is attached only if the returned overlay really is the not-network
            // fragment.
            if (mOperationFragment is WCOperationNotNetworkFragment) {
                (mOperationFragment as WCOperationNotNetworkFragment).setOperaCallback(callback)
            }
            // The overlay goes into gx_container, the same frame that holds mUserView.
            WCOperation.showOperaFragment(R.id.gx_container, supportFragmentManager, mOperationFragment)
        }
    }

    /**
     * 显示正在加载
     */
    fun operaShowLoading() {
        if (!mIsDestroy) {
            mUserView?.visibility = View.GONE
            mOperationFragment = WCOperation.getOperation(WCOperation.TYPE_LOADING, supportFragmentManager, mOperationFragment)
            WCOperation.showOperaFragment(R.id.gx_container, supportFragmentManager, mOperationFragment)
        }
    }

    /**
     * 显示暂无内容
     */
    fun operaShowNoContent() {
        if (!mIsDestroy) {
            mUserView?.visibility = View.GONE
            mOperationFragment = WCOperation.getOperation(WCOperation.TYPE_NOT_CONTENT, supportFragmentManager, mOperationFragment)
            WCOperation.showOperaFragment(R.id.gx_container, supportFragmentManager, mOperationFragment)
        }
    }

    /**
     * 显示人为失败无网络
     */
    fun operaShowFailNetwork(callback: WCOperationFailNetworkFragment.OperaNetworkCallback) {
        if (!mIsDestroy) {
            mUserView?.visibility = View.GONE
            mOperationFragment = WCOperation.getOperation(WCOperation.TYPE_FAIL_NETWORK, supportFragmentManager, mOperationFragment)
            if (mOperationFragment is WCOperationFailNetworkFragment) {
                (mOperationFragment as WCOperationFailNetworkFragment).setOperaCallback(callback)
            }
            WCOperation.showOperaFragment(R.id.gx_container, supportFragmentManager, mOperationFragment)
        }
    }

    /**
     * 隐藏操作界面
     */
    @JvmOverloads
    fun operaHide(isInit: Boolean = true) {
        // This restores the subclass view and hides any overlay. With the default isInit=true it
        // reruns exCreateInitStep, for example to reload after a retry; pass false to only reveal
        // the view. JvmOverloads gives Java a no-argument overload.
        if (!mIsDestroy) {
            mUserView?.visibility = View.VISIBLE
            // If no overlay was ever shown, there is nothing to hide.
            if (mOperationFragment != null) {
                WCOperation.hideOperaFragment(supportFragmentManager, mOperationFragment)
            }
            if (isInit) {
                exCreateInitStep()
            }
        }
    }

    // FUNCTION 权限判断与授予

    /**
     * 判断是否拥有权限
     *
     * @param permission
     */
    fun hasPermission(permission: String): Boolean {
        // Returns true only for PERMISSION_GRANTED; every other result counts as not held.
        val result = ActivityCompat.checkSelfPermission(this, permission)
        return result == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 请求权限
     */
    fun requestWCPermissions(requestCode: Int, vararg permissions: String) {
        // Only missing permissions are requested. Asking for CAMERA and RECORD_AUDIO while CAMERA
        // is held requests only RECORD_AUDIO. If all are held, no request is made and neither
        // onPermissionGranted nor onPermissionDenied is called.
        val requests = ArrayList<String>()
        for (permission in permissions) {
            val result = ActivityCompat.checkSelfPermission(this, permission)
            if (result != PackageManager.PERMISSION_GRANTED) {
                requests.add(permission)
            }
        }

        if (requests.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, requests.toTypedArray(), requestCode)
        }
    }

    /**
     * 请求权限回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val grants = ArrayList<String>()
        val denieds = ArrayList<String>()
        // Each permission is paired with the result at the same index. An empty result, as after a
        // cancelled request, calls neither callback.
        for (index in permissions.indices) {
            val permission = permissions.get(index)
            val result = grantResults.get(index)
            if (result == PackageManager.PERMISSION_GRANTED) {
                grants.add(permission)
            } else {
                denieds.add(permission)
            }
        }
        // The granted callback runs before the denied one, and both can fire for the same
        // requestCode.
        if (grants.isNotEmpty()) {
            onPermissionGranted(requestCode, grants)
        }
        if (denieds.isNotEmpty()) {
            onPermissionDenied(requestCode, denieds)
        }
    }

    /**
     * No-op hooks for subclasses. Each one receives only the permissions in its own group.
     */
    open fun onPermissionGranted(requestCode: Int, permissions: ArrayList<String>) {}

    open fun onPermissionDenied(requestCode: Int, permissions: ArrayList<String>) {}
}

package cn.mitalor.app.core.base.ible

import cn.mitalor.app.core.fragment.WCOperationNotNetworkFragment
import cn.mitalor.app.view.WCNavigationBar

/**
 * [IWCBaseAFMethod] 抽象接口
 */
interface IWCBaseAFMethod {
    /**
     * 初始化NavigationBar
     */
    fun initNavigationBar(navigationBar: WCNavigationBar)

    /**
     * 是否拦截初始化NavigationBar
     */
    fun onInterceptGXNavigationBar(): Boolean

    /**
     * onCreate时，显示[WCOperationNotNetworkFragment]
     */
    fun isShowNotNetworkOfOnCreate(): WCOperationNotNetworkFragment.OperaNetworkCallback?
}

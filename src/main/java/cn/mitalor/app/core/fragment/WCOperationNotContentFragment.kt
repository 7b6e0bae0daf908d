/*
 * Provides the not-content screen: a fragment built on WCBaseOperationFragment that inflates the
 * fragment_not_content layout and relays its show and hide events to an optional listener. Callers
 * create it through newInstance and register the listener with setOperaCallback before the events
 * they want to hear about.
 */
package cn.mitalor.app.core.fragment

import android.os.Bundle

import cn.mitalor.app.R
import cn.mitalor.app.core.base.WCBaseOperationFragment
import cn.mitalor.app.core.base.WCOperation

class WCOperationNotContentFragment : WCBaseOperationFragment() {

    override fun exInitLayout(): Int = R.layout.fragment_not_content

    /**
     * The interface Opera network callback.
     */
    interface OperaNetworkCallback : WCOperation.OperaCallBack {

        fun onClickRefresh()
    }

    private var mCallback: OperaNetworkCallback? = null

    override fun exInitAfter() {
        super.exInitAfter()
    }

    override fun show() {
        super.show()
        // Runs only once a listener is registered, and the base show() always runs first.
        this.mCallback?.show()
    }

    override fun hide() {
        super.hide()
        this.mCallback?.hide()
    }

    /**
     * Sets opera callback.
     *
     * @param callback the callback
     */
    fun setOperaCallback(callback: OperaNetworkCallback) {
        this.mCallback = callback
    }

    companion object {

        /**
         * New instance wc not content fragment.
         *
         * @return the wc not content fragment
         */
        fun newInstance(): WCOperationNotContentFragment {
            val fragment = WCOperationNotContentFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}

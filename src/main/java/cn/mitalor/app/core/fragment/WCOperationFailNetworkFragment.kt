package cn.mitalor.app.core.fragment

import android.os.Bundle

import cn.mitalor.app.core.base.WCBaseOperationFragment
import cn.mitalor.app.core.base.WCOperation

/**
 * The type Wc operation fail network fragment.
 */
class WCOperationFailNetworkFragment : WCBaseOperationFragment() {

    /**
     * The interface Opera network callback.
     */
    interface OperaNetworkCallback : WCOperation.OperaCallBack {

        fun onClickRefresh()
    }

    private var mCallback: OperaNetworkCallback? = null

    /**
     * Base show runs before the callback, so the callback sees the fragment already shown. Nothing
     * is notified until setOperaCallback has been called.
     */
    override fun show() {
        super.show()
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
         * New instance wc operation fail network fragment.
         *
         * @return the wc operation fail network fragment
         */
        fun newInstance(): WCOperationFailNetworkFragment {
            // An empty Bundle is still attached, so arguments is never null on a fresh instance.
            val fragment = WCOperationFailNetworkFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}

package cn.mitalor.app.core.fragment

import android.os.Bundle

import cn.mitalor.app.core.base.WCBaseOperationFragment
import cn.mitalor.app.core.base.WCOperation

/**
 * A simple [Fragment] subclass.
 * Use the [WCOperationNotNetworkFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class WCOperationNotNetworkFragment : WCBaseOperationFragment() {

    /**
     * The interface Operation not network callback.
     */
    interface OperaNetworkCallback : WCOperation.OperaCallBack {

        fun onClickRefresh()
    }

    /**
     * Stays null until setOperaCallback, so show and hide notify nobody before that.
     */
    private var mCallback: OperaNetworkCallback? = null

    override fun exInitAfter() {
        super.exInitAfter()
    }

    /**
     * Base show runs before the callback, so the callback observes the already-shown state.
     */
    override fun show() {
        super.show()
        this.mCallback?.show()
    }

    /**
     * Hide follows the same order: base first, callback second.
     */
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
         * New instance wc not network fragment.
         *
         * @return the wc not network fragment
         */
        fun newInstance(): WCOperationNotNetworkFragment {
            // Attaches an empty Bundle so arguments is non-null from the start.
            val fragment = WCOperationNotNetworkFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}

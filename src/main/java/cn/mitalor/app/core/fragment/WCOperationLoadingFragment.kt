package cn.mitalor.app.core.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import cn.mitalor.app.R
import cn.mitalor.app.core.base.WCBaseOperationFragment
import cn.mitalor.app.core.base.WCOperation
import cn.mitalor.app.ext.loading

/**
 * A simple [Fragment] subclass.
 * Use the [WCOperationLoadingFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class WCOperationLoadingFragment : WCBaseOperationFragment() {

    override fun exInitLayout(): Int = R.layout.fragment_loading

    /**
     * The interface Opera not content callback.
     */
    interface OperaNotContentCallback : WCOperation.OperaCallBack {

        fun onClickRefresh()
    }

    private var mCallback: OperaNotContentCallback? = null

    /**
     * Needs the fragment's view here; view!! throws if there is no view at this point.
     */
    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)
        // Starts the bundled loading GIF on the layout's iv_loading image.
        this.view!!.findViewById<ImageView>(R.id.iv_loading).loading()
    }

    /**
     * Base show first, then the callback; while no callback is set, nobody is notified.
     */
    override fun show() {
        super.show()
        this.mCallback?.show()
    }

    /**
     * Hide keeps the same order: base first, callback second.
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
    fun setOperaCallback(callback: OperaNotContentCallback) {
        this.mCallback = callback
    }

    companion object {

        /**
         * New instance wc operation loading fragment.
         *
         * @return the wc operation loading fragment
         */
        fun newInstance(): WCOperationLoadingFragment {
            // Arguments are set to an empty Bundle so they are never null.
            val fragment = WCOperationLoadingFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}

/*
 * Maps a status type number to a new placeholder fragment for loading, no network, failed load or
 * no content. It then adds, shows, hides or removes that fragment through FragmentManager
 * transactions. getOperation and removeOperaFragment match against the current TYPE_ values, which
 * are mutable vars. getOperation(type, fragmentManager, fragment) drops a held fragment of the
 * wrong kind and returns a replacement, which showOperaFragment can then display. All transactions
 * use commitAllowingStateLoss, so they may run after state is saved and be lost on restore.
 */
package cn.mitalor.app.core.base

import android.support.v4.app.FragmentManager
import cn.mitalor.app.core.fragment.WCOperationFailNetworkFragment
import cn.mitalor.app.core.fragment.WCOperationLoadingFragment
import cn.mitalor.app.core.fragment.WCOperationNotContentFragment
import cn.mitalor.app.core.fragment.WCOperationNotNetworkFragment
import com.torsano.lib.core.utils.ExIs

/**
 * [WCOperation]
 * @desc Communication Status Corresponding Operation Class
 */
object WCOperation {
    /**
     * Read directly or through the getters. Their values are the keys matched in getOperation.
     */
    @JvmField var TYPE_NOT_NETWORK = 1//network is not connect
    @JvmField var TYPE_LOADING = 2//fragment is loading
    @JvmField var TYPE_FAIL_NETWORK = 3//fragment load fail
    @JvmField var TYPE_NOT_CONTENT = 4//not activity, fragment, content

    fun getTYPE_NOT_NETWORK() = TYPE_NOT_NETWORK
    fun getTYPE_LOADING() = TYPE_LOADING
    fun getTYPE_FAIL_NETWORK() = TYPE_FAIL_NETWORK
    fun getTYPE_NOT_CONTENT() = TYPE_NOT_CONTENT

    /**
     * Each call makes a new instance. A type matching none of the four, such as 9 with the default
     * values, gives null.
     */
    fun getOperation(type: Int): WCBaseOperationFragment? {
        return when (type) {
            TYPE_LOADING -> WCOperationLoadingFragment.newInstance()
            TYPE_NOT_NETWORK -> WCOperationNotNetworkFragment.newInstance()
            TYPE_FAIL_NETWORK -> WCOperationFailNetworkFragment.newInstance()
            TYPE_NOT_CONTENT -> WCOperationNotContentFragment.newInstance()
            else -> null
        }
    }

    fun getOperation(type: Int, fragmentManager: FragmentManager, fragment: WCBaseOperationFragment?): WCBaseOperationFragment? {
        // Example: type TYPE_LOADING with an added no-network fragment gets it removed and returns
        // a new loading fragment. With a loading fragment, that same fragment comes back.
        return if (fragment == null) getOperation(type)
        else {
            val remove = removeOperaFragment(type, fragmentManager, fragment)
            if (remove) getOperation(type) else fragment
        }
    }

    fun removeOperaFragment(type: Int, fragmentManager: FragmentManager, fragment: WCBaseOperationFragment): Boolean {
        var remove = false
        // checkType is true when the fragment is not the class for this type. For a type matching
        // none of the four, it is always true.
        val checkType = if (type == TYPE_LOADING)
            fragment !is WCOperationLoadingFragment
        else if (type == TYPE_NOT_NETWORK)
            fragment !is WCOperationNotNetworkFragment
        else if (type == TYPE_FAIL_NETWORK)
            fragment !is WCOperationFailNetworkFragment
        else (type != TYPE_NOT_CONTENT || fragment !is WCOperationNotContentFragment)
        if (checkType) {
            val ft = fragmentManager.beginTransaction()
            // Only an added fragment is removed and reported. A mismatched fragment that is not
            // added leaves remove false, so getOperation returns that same fragment.
            if (fragment.isAdded) {
                remove = true
                ft.remove(fragment)
                ft.commitAllowingStateLoss()
            }
        }
        return remove
    }

    fun showOperaFragment(resId: Int, fragmentManager: FragmentManager, fragment: WCBaseOperationFragment?) {
        if (fragment != null) {
            val ft = fragmentManager.beginTransaction()
            // The fragment is added into container resId only when it is neither added nor, per
            // ExIs.isEmpty, holding a fragment manager. Otherwise it is just shown. A null
            // fragment does nothing.
            if (fragment.isAdded || !ExIs.isEmpty(fragment.fragmentManager)) ft.show(fragment)
            else ft.add(resId, fragment)
            ft.commitAllowingStateLoss()
        }
    }

    fun hideOperaFragment(fragmentManager: FragmentManager, fragment: WCBaseOperationFragment?) {
        if (fragment != null) {
            val ft = fragmentManager.beginTransaction()
            // A fragment that passes neither check gets no hide, and the transaction is never
            // committed.
            if (fragment.isAdded || !ExIs.isEmpty(fragment.fragmentManager)) {
                ft.hide(fragment)
                ft.commitAllowingStateLoss()
            }
        }
    }

    interface OperaCallBack {
        fun show()
        fun onClick()
        fun hide()
    }
}

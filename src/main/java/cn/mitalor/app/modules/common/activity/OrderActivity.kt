/*
 * Hosts two order tabs that share one content container, each backed by a FragmentOrder. Tapping a
 * tab restyles both labels and their indicator views, creates that tab's fragment on first use and
 * caches it in mFragments. switchFragment then adds or shows that fragment and hides the one shown
 * before. The first tab is selected in code once setup is done.
 */
package cn.mitalor.app.modules.common.activity

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.View

import cn.mitalor.app.R
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.modules.common.fragment.FragmentOrder

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid

import kotlinx.android.synthetic.main.activity_order.*

class OrderActivity : WCBaseActivity(), View.OnClickListener {

    companion object {
        val TAG: String = OrderActivity::class.java.name

        fun start(activity: Activity) {
            val bundle = Bundle()
            ExActivity.start(activity, OrderActivity::class.java, bundle)
        }
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_order
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()
        tv_order_activity.setOnClickListener(this)
        tv_order_clazz.setOnClickListener(this)

    }

    override fun exInitAfter() {
        super.exInitAfter()

        iv_back.setOnClickListener {
            onBackPressed()
        }

        // performClick goes through onClick, so the starting state matches a real tap; it works
        // only because exInitView has already attached the listeners.
        tv_order_activity.performClick()

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_order_activity -> {
                switchOfOrderActivity()
            }
            R.id.tv_order_clazz -> {
                switchOfOrderClazz()
            }
            else -> {}
        }
    }

    fun switchOfOrderActivity() {
        tv_order_activity.setTextColor(ExAndroid.resources().getColor(R.color.color_202020))
        v_order_activity.visibility = View.VISIBLE

        tv_order_clazz.setTextColor(ExAndroid.resources().getColor(R.color.color_c9c9c9))
        v_order_clazz.visibility = View.INVISIBLE

        // The fragment is created only on first selection and reused after that, so returning to a
        // tab keeps its instance.
        mFragments[0] = mFragments[0] ?: FragmentOrder.newInstance(0)
        switchFragment(mFragments[0])
    }

    fun switchOfOrderClazz() {
        tv_order_clazz.setTextColor(ExAndroid.resources().getColor(R.color.color_202020))
        v_order_clazz.visibility = View.VISIBLE
        tv_order_activity.setTextColor(ExAndroid.resources().getColor(R.color.color_c9c9c9))
        v_order_activity.visibility = View.INVISIBLE

        mFragments[1] = mFragments[1] ?: FragmentOrder.newInstance(2)
        switchFragment(mFragments[1])
    }

    private var mCurFragment: Fragment? = null
    private var mFragmentManager: FragmentManager? = null
    // Slot 0 holds the fragment for tv_order_activity and slot 1 the fragment for tv_order_clazz.
    private val mFragments: Array<Fragment?> = arrayOfNulls<Fragment>(2)
    private fun switchFragment(showFragment: Fragment?) {
        // Nothing happens when the activity is destroyed, the fragment is null, or it is already
        // the current one, so tapping the selected tab again does nothing.
        if (!mIsDestroy && showFragment != null && showFragment != mCurFragment) {
            if (mFragmentManager == null) {
                mFragmentManager = supportFragmentManager
            }
            val ft = mFragmentManager!!.beginTransaction()
            // A fragment that is already added is shown and the previous one hidden rather than
            // added again, which keeps both views alive; a fragment's first use adds it to
            // fl_order_content instead. commitAllowingStateLoss lets the commit run even after the
            // activity's state has been saved.
            if (showFragment.isAdded) {
                if (mCurFragment != null) {
                    ft.show(showFragment).hide(mCurFragment!!).commitAllowingStateLoss()
                } else {
                    ft.show(showFragment).commitAllowingStateLoss()
                }
            } else {
                if (mCurFragment == null) {
                    ft.add(R.id.fl_order_content, showFragment).commitAllowingStateLoss()
                } else {
                    ft.add(R.id.fl_order_content, showFragment).hide(mCurFragment!!).commitAllowingStateLoss()
                }
            }
            // mCurFragment changes only when a transaction was issued, so the next switch hides
            // the right fragment.
            mCurFragment = showFragment
        }
    }
}

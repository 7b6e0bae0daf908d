/*
 * Shows a tabbed order screen: a TabLayout bound to a ViewPager with one page per title, where the
 * order type from the arguments decides which list fragment class fills the pages. newInstance
 * stores the type, exInitBundle reads it into mType, and initView, called from exInitViewed,
 * attaches the pager adapter and the tabs. The inner adapter reads mType and TITLES from the outer
 * fragment. It builds each page's fragment once, passing 0, 1 or 2 depending on the tab position.
 */
package cn.mitalor.app.modules.common.fragment

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View

import cn.mitalor.app.R
import cn.mitalor.app.core.base.WCBaseFragment

/**
 * 我的订单
 */
class FragmentOrder : WCBaseFragment() {

    /**
     * member
     */
    private val TITLES: Array<String> = arrayOf("全部订单", "待支付", "已支付")
    /**
     * Order type read from the arguments. TYPE_ORDER_ACTIVITY selects the activity order lists,
     * and every other value selects the clazz lists.
     */
    private var mType: Int = 0

    companion object {

        /**
         * extra
         */
        val TAG: String = FragmentOrder::class.java.getName()
        private val EXTRA_TYPE: String = TAG + "_type"

        /**
         * type 0 -- activity
         * type 2 -- clazz
         */
        const val TYPE_ORDER_ACTIVITY = 0
        /**
         * Only the value 0 is tested, so 2 and any other number fall into the clazz branch of
         * getItem.
         */
        const val TYPE_ORDER_CLAZZ = 2


        /**
         * new instance
         */
        fun newInstance(type: Int): FragmentOrder {
            val fragment = FragmentOrder()
            val bundle = Bundle()
            bundle.putInt(FragmentOrder.EXTRA_TYPE, type)
            fragment.setArguments(bundle)
            return fragment
        }

    }

    override fun exInitLayout(): Int = R.layout.fragment_order

    /**************************************************************************************************
     *  >>>>>>>>>>>    Lifecycle              Override Super       <<<<<<<<<<<<
     *
     **************************************************************************************************/

    override fun exInitBundle() {
        super.exInitBundle();

        // Throws if the fragment was created without arguments; a missing key yields 0, which is
        // the activity type.
        mType = arguments!!.getInt(FragmentOrder.EXTRA_TYPE)
    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)

        initView()
    }

    override fun exInitAfter() {
        super.exInitAfter()

    }

    /**************************************************************************************************
     *  >>>>>>>>>>>    Policy              Override Super       <<<<<<<<<<<<
     *
     *
     **************************************************************************************************/

    private fun initView() {

        // Uses the child fragment manager, so the page fragments belong to this fragment rather
        // than to the activity.
        val pagerAdapter = MyFragmentPagerAdapter(childFragmentManager, mContext!!)
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = pagerAdapter
        // A limit equal to the page count keeps all three pages loaded beside the current one, so
        // switching tabs does not destroy their lists.
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = TITLES.size
        // setupWithViewPager takes the tab labels from getPageTitle, so TITLES supplies both the
        // number of tabs and their text.
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPager))
        requireView().findViewById<TabLayout>(R.id.tabLayout).tabGravity = TabLayout.GRAVITY_FILL
        requireView().findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_FIXED
    }


    /**
     * Order list fragment adapter
     */
    inner class MyFragmentPagerAdapter : FragmentPagerAdapter {

        /**
         * One slot per tab for each type; only the array that matches mType is ever filled.
         */
        private var mFragmentsOfActivity: Array<FragmentOrderListOfActivity?> = arrayOfNulls(TITLES.size)
        private var mFragmentsOfClazz: Array<FragmentOrderListOfClazz?> = arrayOfNulls(TITLES.size)
        private val context: Context

        constructor(fm: FragmentManager, context: Context) : super(fm) {
            this.context = context
        }

        override fun getItem(position: Int): Fragment {

            if (mType == TYPE_ORDER_ACTIVITY) {

                if (mFragmentsOfActivity[position] == null) {
                    // Positions 1 and 2 pass their own index, while position 0 and any other
                    // position pass 0.
                    mFragmentsOfActivity[position] = when (position) {
                        1 -> {
                            FragmentOrderListOfActivity.newInstance(1)
                        }
                        2 -> {
                            FragmentOrderListOfActivity.newInstance(2)
                        }
                        else -> {
                            FragmentOrderListOfActivity.newInstance(0)
                        }
                    }
                }
                // Later calls for the same position return the cached fragment instead of building
                // a new one.
                return mFragmentsOfActivity[position]!!
            } else {

                if (mFragmentsOfClazz[position] == null) {
                    mFragmentsOfClazz[position] = when (position) {
                        1 -> {
                            FragmentOrderListOfClazz.newInstance(1)
                        }
                        2 -> {
                            FragmentOrderListOfClazz.newInstance(2)
                        }
                        else -> {
                            FragmentOrderListOfClazz.newInstance(0)
                        }
                    }
                }
                return mFragmentsOfClazz[position]!!
            }
        }

        override fun getItemPosition(obj: Any?): Int {
            // Reports every page as changed, so on notifyDataSetChanged the pager drops and
            // re-adds each page instead of keeping it where it is.
            return PagerAdapter.POSITION_NONE
        }

        override fun getCount(): Int {
            return TITLES.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return TITLES[position]
        }
    }

}

/*
 * Shows the user's purchased classes as four swipeable pages, with a sliding tab strip above a
 * ViewPager. Base-class hooks set the white theme, style the navigation bar and supply the layout,
 * and exInitView then builds the pager. The nested adapter creates one fragment per position,
 * while the tab strip takes its labels from mTitles. Both must therefore list the same four
 * entries in the same order.
 */
package cn.mitalor.app.modules.clazz.activity

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager

import cn.mitalor.app.R
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.modules.clazz.fragment.FragmentBuyedAll
import cn.mitalor.app.modules.clazz.fragment.FragmentBuyedAudio
import cn.mitalor.app.modules.clazz.fragment.FragmentBuyedLiveShare
import cn.mitalor.app.modules.clazz.fragment.FragmentBuyedVideo
import cn.mitalor.app.view.ViewFindUtils
import cn.mitalor.app.view.WCNavigationBar

import com.torsano.lib.core.utils.ExActivity
import com.flyco.tablayout.SlidingTabLayout

class BuyedNewClazzLookActivity : WCBaseActivity() {
    companion object {
        val TAG: String = BuyedNewClazzLookActivity::class.java.name
        /**
         * Opens this screen with an empty Bundle, because it reads no extras.
         */
        fun start(activity: Activity) {
            ExActivity.start(activity, BuyedNewClazzLookActivity::class.java, Bundle())
        }
    }

    private var mAdapter: MyPagerAdapter? = null
    /**
     * These are the labels handed to the tab strip. Index i must describe the page that getItem(i)
     * builds, and the array size must equal getCount.
     */
    private val mTitles = arrayOf("全部", "音频课", "视频课", "直播分享汇")

    private val mFragments = arrayListOf<Fragment>()

    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {
        // The theme is set before the superclass hook runs so that it applies ahead of the later
        // view setup.
        setTheme(R.style.AppThemeWhite)
        return super.exInterceptOnCreateBefore(savedInstanceState)
    }

    override fun onInterceptGXNavigationBar(): Boolean = false

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.apply {
            switchOfWhite()
            setTitle(R.string.title_clazz_buyed)
        }
    }

    override fun exInitLayout(): Int = R.layout.activity_buyed_new_clazz_look

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()
        initOfView()
    }

    override fun exInitAfter() {
        super.exInitAfter()
    }

    private fun initOfView() {
        val decorView = window.decorView

        ViewFindUtils.find<ViewPager>(decorView, R.id.viewPager_buyed).apply {
            // The adapter is attached before the tab strip is bound, because the strip reads its
            // pages from the pager's adapter.
            this@BuyedNewClazzLookActivity.mAdapter = MyPagerAdapter(supportFragmentManager)
            adapter = this@BuyedNewClazzLookActivity.mAdapter
        }.also { viewPager ->
            ViewFindUtils.find<SlidingTabLayout>(decorView, R.id.tabLayout_buyed).apply {
                setViewPager(viewPager, this@BuyedNewClazzLookActivity.mTitles)
            }
        }
    }


    class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * The count is fixed at four, matching mTitles and the branches of getItem.
         */
        override fun getCount(): Int = 4

        override fun getPageTitle(position: Int): CharSequence =
            when (position) {
                0 -> "全部"
                1 -> "音频课"
                2 -> "视频课"
                else -> "直播分享汇"
            }

        /**
         * Builds a new fragment for the requested position. FragmentPagerAdapter only calls this
         * when its manager does not already hold the fragment for that position. Any position
         * above 2 falls through to the last page.
         */
        override fun getItem(position: Int): Fragment =
            when (position) {
                0 -> FragmentBuyedAll()
                1 -> FragmentBuyedAudio()
                2 -> FragmentBuyedVideo()
                else -> FragmentBuyedLiveShare()
            }

    }

}

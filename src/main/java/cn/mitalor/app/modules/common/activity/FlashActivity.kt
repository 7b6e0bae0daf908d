/*
 * Runs a full-screen, three-page intro: a ViewPager is filled by an inner FragmentPagerAdapter
 * that lazily builds one FragmentFlash per page and keeps it for reuse. exInitAfter selects page
 * 0, and the public switchOf001/002/003 methods jump the pager to pages 0, 1 and 2.
 * switchOfSuccess ends the intro by storing true under PRE_TAG_APP_IS_LOOK_FLASH, opening
 * MainActivity through startOfNews and finishing this activity.
 */
package cn.mitalor.app.modules.common.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.view.Window
import android.view.WindowManager

import cn.mitalor.app.R
import cn.mitalor.app.core.WCConstants
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.modules.common.fragment.FragmentFlash

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExPreference

import kotlinx.android.synthetic.main.activity_flash.*

/**
 * 闪屏引导页
 */
class FlashActivity : WCBaseActivity() {

    companion object {

        /**
         * 日志TAG
         */
        val TAG = FlashActivity::class.java.name

        fun start(activity: Activity) {
            val bundle = Bundle()
            ExActivity.start(activity, FlashActivity::class.java, bundle)
        }
    }

    /**
     * 当前显示Fragment
     */
    private var mCurFragment: Fragment? = null

    /**
     * Fragment管理器
     */
    private var mFragmentManager: FragmentManager? = null


    override fun exInterceptInitLayout(): Boolean {
        //去掉Activity上面的状态条
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Android only accepts requestWindowFeature before the content view is set, so it has to
        // come first. FLAG_FULLSCREEN is passed as both value and mask, so only that flag changes.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        return super.exInterceptInitLayout()
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_flash
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()

        val adapter = MyFragmentPagerAdapter(supportFragmentManager, mContext)
        viewPager.adapter = adapter
        // With three pages, a limit of 3 keeps every page alive instead of destroying off-screen
        // ones as the user swipes.
        viewPager.offscreenPageLimit = 3
    }

    override fun exInitAfter() {
        super.exInitAfter()

        switchOf001()
    }


    /**
     * 选中页面 001
     */
    fun switchOf001() {
        viewPager.currentItem = 0
    }

    /**
     * 选中页面 002
     */
    fun switchOf002() {
        viewPager.currentItem = 1
    }

    /**
     * 选中页面 003
     */
    fun switchOf003() {
        viewPager.currentItem = 2
    }

    /**
     * 跳转下一步
     */
    fun switchOfSuccess() {
        //设置未第一次进入App
        ExPreference.putBoolean(WCConstants.Config.PRE_TAG_APP_IS_LOOK_FLASH, true)
        //跳转下一个页面
        MainActivity.startOfNews(mActivity)
        // finish removes the intro from the back stack, so going back from MainActivity does not
        // return here.
        finish()
    }


    inner class MyFragmentPagerAdapter(
            fm: FragmentManager,
            private val context: Context) : FragmentPagerAdapter(fm) {
        /**
         * Fragment集合
         */
        private var mFragments = arrayOfNulls<FragmentFlash>(3)

        override fun getItem(position: Int): Fragment {
            // Positions 0 to 2 each get one fragment on first request, and later calls return the
            // cached instance, so the !! below holds for those positions.
            if (mFragments[position] == null) {
                when (position) {
                    0 -> {
                        mFragments[position] = FragmentFlash.newInstanceOf001()
                    }
                    1 -> {
                        mFragments[position] = FragmentFlash.newInstanceOf002()
                    }
                    2 -> {
                        mFragments[position] = FragmentFlash.newInstanceOf003()
                    }
                }
            }

            return mFragments[position]!!
        }

        override fun getItemPosition(obj: Any?): Int {
            // On every notifyDataSetChanged, POSITION_NONE tells the ViewPager that no existing
            // page keeps its position, so every page is treated as removed and asked for again.
            return PagerAdapter.POSITION_NONE
        }

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            // The title is just the index; for example, position 2 gives "2".
            return position.toString()
        }
    }
}

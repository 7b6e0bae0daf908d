/*
 * Shows the help screen with a titled navigation bar and two entries. Each entry opens its own
 * help page through WebViewActivity, launched from mActivity.
 */
package cn.mitalor.app.modules.common.activity

import android.app.Activity
import android.os.Bundle
import android.view.View

import cn.mitalor.app.R
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.view.WCNavigationBar

import com.torsano.lib.core.utils.ExActivity

import kotlinx.android.synthetic.main.activity_help.*

/**
 * 帮助说明
 */
class HelpActivity : WCBaseActivity(), View.OnClickListener {

    companion object {
        val TAG: String = HelpActivity::class.java.name

        /**
         * Launches with an empty bundle, and the screen reads no arguments.
         */
        fun start(activity: Activity) {
            val bundle: Bundle = Bundle()
            ExActivity.start(activity, HelpActivity::class.java, bundle)
        }
    }

    override fun onInterceptGXNavigationBar(): Boolean = false

    override fun initNavigationBar(navigationBar: WCNavigationBar) {
        super.initNavigationBar(navigationBar)
        // Sets the bar title after the base class has done its own setup.
        navigationBar.setTitle(R.string.title_user_help)
    }

    override fun exInitLayout(): Int = R.layout.activity_help

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()
        // Only the two help entries get a click listener, and onClick ignores any other view id.
        tv_open_help_001.setOnClickListener(this)
        tv_open_help_002.setOnClickListener(this)
    }

    override fun exInitAfter() {
        super.exInitAfter()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_open_help_001 -> {
                WebViewActivity.startOfHelp001(mActivity)
            }

            R.id.tv_open_help_002 -> {
                WebViewActivity.startOfHelp002(mActivity)
            }

        }
    }
}

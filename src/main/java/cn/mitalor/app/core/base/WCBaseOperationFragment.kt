/*
 * Base class for the overlay pages that WCBaseFragment keeps in mOperationFragment and shows in
 * its content container. It stores the host activity and its application context in the
 * create-before hook. Its other lifecycle overrides either pass straight to ExBaseFragment or do
 * nothing.
 */
package cn.mitalor.app.core.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.ViewGroup

import com.torsano.lib.core.ExBaseFragment

/**
 * [WCBaseOperationFragment] 1. 显示页面用的 fragment 切换
 */
open class WCBaseOperationFragment : ExBaseFragment() {

    lateinit var mActivity: Activity
    lateinit var mContext: Context

    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {
        mActivity = activity
        mContext = activity.applicationContext
        return super.exInterceptOnCreateBefore(savedInstanceState)
    }

    override fun exInterceptOnCreateAfter(savedInstanceState: Bundle?): Boolean {
        return super.exInterceptOnCreateAfter(savedInstanceState)
    }

    override fun exInterceptInitLayout(): Boolean {
        return super.exInterceptInitLayout()
    }

    override fun exCreateInitLayout(inflater: LayoutInflater?, container: ViewGroup?) {
        super.exCreateInitLayout(inflater, container)
    }

    override fun exCreateInitStep() {
        super.exCreateInitStep()
    }

    override fun exSaveInstanceState(savedInstanceState: Bundle?) {

    }

    override fun exMessage(what: Int, msg: Message) {
    }

    /**
     * Empty by default; subclasses may override show and hide.
     */
    open fun show() {

    }

    open fun hide() {

    }

}

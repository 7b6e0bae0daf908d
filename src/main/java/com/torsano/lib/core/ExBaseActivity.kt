/*
 * Base activity that hands its lifecycle to an ExController and exposes overridable hooks that run
 * in a fixed order. onCreate may stop early through two intercept hooks; otherwise it builds the
 * controller, runs exInitBundle, then passes onCreate on to the controller. Both setContentView
 * overloads inject views through ViewUtils and then run exInitView and exInitAfter, so those hooks
 * fire only once content is set. Messages posted to mHandler are forwarded to the controller.
 */
package com.torsano.lib.core

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.FragmentActivity
import android.view.View

import com.torsano.lib.core.controller.ExController
import com.torsano.lib.core.controller.ible.IExBaseInitActivity
import com.torsano.lib.core.ible.IExEventBus
import com.torsano.lib.core.ible.IExReceive
import com.torsano.lib.ext.xutils.ViewUtils

@SuppressLint("HandlerLeak")
abstract class ExBaseActivity : FragmentActivity(), IExBaseInitActivity {

    /**
     * Every message goes to the controller, so a message handled before onCreate creates it, or
     * after an intercept hook returned true, reaches a null controller and throws from the !!
     * check.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            mController!!.handleMessage(msg)
        }
    }
        protected set

    private var mController: ExController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Returning true here skips super.onCreate and all controller setup, leaving mController
        // null.
        if (exInterceptOnCreateBefore(savedInstanceState)) return
        super.onCreate(savedInstanceState)
        if (exInterceptOnCreateAfter(savedInstanceState)) return
        mController = ExController.newInstance(
                this,
                applicationContext,
                mHandler)
        mController!!.init(this)
        exInitBundle()
        mController!!.onCreate(this, savedInstanceState)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        ViewUtils.inject(this)
        exInitView()
        exCreateInitStep()
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        ViewUtils.inject(this)
        exInitView()
        exCreateInitStep()
    }

    override fun onDestroy() {
        super.onDestroy()
        mController!!.onDestroy(this)
    }

    //Activity
    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {
        return false
    }

    override fun exInterceptOnCreateAfter(savedInstanceState: Bundle?): Boolean {
        return false
    }

    override fun exInterceptInitLayout(): Boolean {
        return false
    }

    /**
     * Uses the id from exInitLayout, which is 0 unless overridden, and through setContentView also
     * runs the inject, exInitView and exInitAfter steps.
     */
    override fun exCreateInitLayout() {
        setContentView(exInitLayout())
    }

    override fun exCreateInitStep() {
        exInitAfter()
    }

    override fun exInitLayout(): Int {
        return 0
    }

    override fun exInitBundle() {

    }

    override fun exInitView() {

    }

    override fun exInitAfter() {

    }

    //Ex
    override fun exInitIEx(exReceive: IExReceive?) {
        exInitIEx(exReceive, null)
    }

    override fun exInitIEx(exEventBus: IExEventBus?) {
        exInitIEx(null, exEventBus)
    }

    override fun exInitIEx(exReceive: IExReceive?, exEventBus: IExEventBus?) {
        mController!!.initIEx(exReceive, exEventBus)
    }
}

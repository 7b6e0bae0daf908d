/*
 * Base fragment that routes lifecycle calls through an ExController and offers overridable hooks,
 * in the same way as the activity base. onCreate creates the controller from the host activity,
 * unless one of the intercept hooks returns true. onCreateView runs exInitBundle and returns
 * whatever view the controller supplies; onViewCreated passes the view to the controller and then
 * runs exInitAfter. exCreateInitLayout inflates the id from exInitLayout and registers the root
 * with the controller through setRootView.
 */
package com.torsano.lib.core

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.torsano.lib.core.controller.ExController
import com.torsano.lib.core.controller.ible.IExBaseInitFragment
import com.torsano.lib.core.ible.IExEventBus
import com.torsano.lib.core.ible.IExReceive

@SuppressLint("NewApi", "HandlerLeak")
abstract class ExBaseFragment : Fragment(), IExBaseInitFragment {

    private var mController: ExController? = null

    /**
     * Messages are passed to the controller, which exists only after onCreate has completed
     * without interception.
     */
    protected var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            mController!!.handleMessage(msg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (exInterceptOnCreateBefore(savedInstanceState)) return
        super.onCreate(savedInstanceState)
        if (exInterceptOnCreateAfter(savedInstanceState)) return
        // activity!! throws if the fragment is not attached to an activity at this point.
        mController = ExController.newInstance(
                activity!!,
                activity!!.applicationContext,
                mHandler)
        mController!!.init(this)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The super result is ignored; the view returned is the controller's.
        super.onCreateView(inflater, container, savedInstanceState)
        exInitBundle()
        return mController!!.onCreateView(this, inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mController!!.onCreateViewed(view, savedInstanceState)
        // exInitAfter therefore runs only after the controller has seen the created view.
        exCreateInitStep()
    }

    override fun onDestroy() {
        super.onDestroy()
        mController!!.onDestroy(this)
    }

    //Fragment
    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {
        return false
    }

    override fun exInterceptOnCreateAfter(savedInstanceState: Bundle?): Boolean {
        return false
    }

    override fun exInterceptInitLayout(): Boolean {
        return false
    }

    override fun exCreateInitLayout(inflater: LayoutInflater?, container: ViewGroup?) {
        // With a null inflater nothing is inflated and no root view is registered.
        if (inflater != null) {
            // The container supplies the inflated root's layout params; the root is not
            // attached to it here.
            val view = inflater.inflate(exInitLayout(), container, false)
            setRootView(view)
        }
    }

    override fun exCreateInitStep() {
        exInitAfter()
    }

    override fun exInitLayout(): Int {
        return 0
    }

    override fun exInitBundle() {
    }

    override fun exSaveInstanceState(savedInstanceState: Bundle?) {
    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
    }

    override fun exInitAfter() {
    }

    override fun exInitIEx(exReceive: IExReceive?) {
        exInitIEx(exReceive, null)
    }

    override fun exInitIEx(exEventBus: IExEventBus?) {
        exInitIEx(null, exEventBus)
    }

    override fun exInitIEx(exReceive: IExReceive?, exEventBus: IExEventBus?) {
        mController!!.initIEx(exReceive, exEventBus)
    }

    /**
     * Requires onCreate to have created the controller; called from exCreateInitLayout after
     * inflation.
     */
    protected fun setRootView(view: View) {
        mController!!.setRootView(this, view)
    }
}

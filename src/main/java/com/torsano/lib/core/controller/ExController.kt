/*
 * Runs the shared lifecycle work for an Activity or Fragment host: view setup, a broadcast
 * receiver and event bus subscription, and handler messages. The host first calls init with one of
 * the two interfaces and initIEx with its optional receive and event bus hooks. It then forwards
 * its lifecycle callbacks here. onCreate and onCreateView use the init object with !!, so they
 * throw if the matching init was not called first. The registration flag and rootView persist
 * between calls, which lets a fragment keep its view when it is recreated.
 */
package com.torsano.lib.core.controller

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.torsano.lib.core.controller.ible.IExBaseInitActivity
import com.torsano.lib.core.controller.ible.IExBaseInitFragment
import com.torsano.lib.core.ible.IExEventBus
import com.torsano.lib.core.ible.IExReceive
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExEventBus
import com.torsano.lib.ext.xutils.ViewUtils

class ExController private constructor(private val mActivity: Activity, private val mContext: Context,
                                       private val mHandler: Handler) {

    private var mIBaseInitActivity: IExBaseInitActivity? = null
    private var mIBaseInitFragment: IExBaseInitFragment? = null

    /**
     * Set only through setRootView. A non-null value makes onCreateView reuse the existing view
     * instead of inflating a new one.
     */
    var rootView: View? = null
        private set

    private var mIReceiver: IExReceive? = null
    /**
     * Keeps registerReceiver from registering the same receiver twice on one controller.
     * unregisterReceiver never clears it.
     */
    private var mIsRegReceive = false
    /**
     * Reads mIReceiver when each intent arrives, so it always uses the hook most recently passed
     * to initIEx.
     */
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            mIReceiver?.onReceive(intent)
        }
    }

    private var mIEventBus: IExEventBus? = null

    companion object {
        fun newInstance(activity: Activity, context: Context, handler: Handler) = ExController(activity, context, handler)
    }

    /**
     * initialization
     */
    fun init(exBaseInitActivity: IExBaseInitActivity) {
        mIBaseInitActivity = exBaseInitActivity
    }

    fun init(exBaseInitFragment: IExBaseInitFragment) {
        mIBaseInitFragment = exBaseInitFragment
    }

    /**
     * abstract collection event
     */
    fun onCreate(subscriber: Any, savedInstanceState: Bundle?) {
        // The layout is built only when the host does not intercept it and exInitLayout returns a
        // positive value. For example, a value of 0 skips it.
        if (!mIBaseInitActivity!!.exInterceptInitLayout()) {
            if (mIBaseInitActivity!!.exInitLayout() > 0) {
                mIBaseInitActivity!!.exCreateInitLayout()
            }
        }
        mIBaseInitActivity!!.exSaveInstanceState(savedInstanceState)
        registerReceiver()
        registerEventBus(subscriber)
        ExActivity.add(mActivity)
    }

    fun onCreateViewed(view: View?, savedInstanceState: Bundle?) {
        mIBaseInitFragment!!.exSaveInstanceState(savedInstanceState)
        mIBaseInitFragment!!.exInitViewed(view, savedInstanceState)
    }

    fun onCreateView(subscriber: Any, inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View?
        if (mIBaseInitFragment!!.exInterceptInitLayout()) {
            registerReceiver()
            registerEventBus(subscriber)
            view = null
        } else {
            // exCreateInitLayout must leave rootView set, for example through setRootView, or
            // rootView!! below throws.
            if (rootView == null) {
                mIBaseInitFragment!!.exCreateInitLayout(inflater, container)
            }
            registerReceiver()
            registerEventBus(subscriber)
            // A reused view may still be attached to its old container. Android refuses to add a
            // child that already has a parent, so the view is detached first.
            if (rootView!!.parent != null) {
                (rootView!!.parent as ViewGroup).removeView(rootView)
            }
            view = rootView
        }
        return view
    }

    fun onDestroy(subscriber: Any) {
        unregisterReceiver()
        unregisterEventBus(subscriber)
        // A null token removes every pending callback and message, so nothing runs on the handler
        // after the host is destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * ex initialization
     */
    fun initIEx(exReceive: IExReceive?, exEventBus: IExEventBus?) {
        mIReceiver = exReceive
        mIEventBus = exEventBus
    }

    /**
     * handler message
     */
    fun handleMessage(msg: Message) {
        // Codes below 1000 are dropped: what = 999 is ignored, and what = 1000 goes to each init
        // interface that is set.
        if (msg.what >= 1000) {
            mIBaseInitActivity?.exMessage(msg.what, msg)
            mIBaseInitFragment?.exMessage(msg.what, msg)
        }
    }

    /**
     * register receiver
     */
    private fun registerReceiver() {
        try {
            mIReceiver?.let {
                val intentFilter = IntentFilter()
                val actions = it.onInitReceive()
                // Both a non-empty action list and the flag are required. Null or empty actions
                // register nothing.
                if (!actions.isNullOrEmpty() && !mIsRegReceive) {
                    actions.forEach { action -> intentFilter.addAction(action) }
                    mIsRegReceive = true
                    mContext.registerReceiver(mReceiver, intentFilter)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * unregister receiver
     */
    private fun unregisterReceiver() {
        try {
            mIReceiver?.let {
                val actions = it.onInitReceive()
                // onInitReceive is queried again here, so unregistering only happens if it still
                // returns actions.
                if (!actions.isNullOrEmpty() && mIsRegReceive) {
                    mContext.unregisterReceiver(mReceiver)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * register event
     */
    private fun registerEventBus(subscriber: Any) {
        // A sticky subscription happens only when the hook exists and onInitEventBus returns true.
        // unregisterEventBus checks the same condition.
        mIEventBus?.let { if (it.onInitEventBus()) ExEventBus.registerSticky(subscriber) }
    }

    /**
     * unregister event
     */
    private fun unregisterEventBus(subscriber: Any) {
        mIEventBus?.let { if (it.onInitEventBus()) ExEventBus.unregister(subscriber) }
    }

    /**
     * set root view
     */
    fun setRootView(handler: Any, view: View) {
        rootView = view
        // Injection targets the given handler object, using the view just stored as the root.
        ViewUtils.inject(handler, rootView!!)
    }
}

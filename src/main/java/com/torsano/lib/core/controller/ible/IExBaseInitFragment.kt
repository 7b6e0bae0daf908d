package com.torsano.lib.core.controller.ible

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.torsano.lib.core.ible.IExEventBus
import com.torsano.lib.core.ible.IExReceive

/**
 * Callbacks for a fragment. If exInterceptInitLayout returns true, onCreateView returns null.
 * Otherwise exCreateInitLayout runs only while no root view is cached, and it must call
 * setRootView. exMessage receives only what values of 1000 and above.
 */
interface IExBaseInitFragment {
    /**
     * intercept on create before
     */
    fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean

    /**
     * create step
     */
    fun exCreateInitStep()

    /**
     * init layout (Integer)
     */
    fun exInitLayout(): Int

    /**
     * intercept init layout
     */
    fun exInterceptInitLayout(): Boolean

    /**
     * create init layout
     */
    fun exCreateInitLayout(inflater: LayoutInflater?, container: ViewGroup?)

    /**
     * init view
     */
    fun exInitViewed(view: View?, savedInstanceState: Bundle?)

    /**
     * save instanceState
     */
    fun exSaveInstanceState(savedInstanceState: Bundle?)

    /**
     * init bundle
     */
    fun exInitBundle()

    /**
     * init receiver
     */
    fun exInitIEx(exReceive: IExReceive?)

    /**
     * init eventBus
     */
    fun exInitIEx(exEventBus: IExEventBus?)

    /**
     * init ex
     */
    fun exInitIEx(exReceive: IExReceive?, exEventBus: IExEventBus?)

    /**
     * init after
     */
    fun exInitAfter()

    /**
     * intercept on create after
     */
    fun exInterceptOnCreateAfter(savedInstanceState: Bundle?): Boolean

    /**
     * handler UI message
     */
    fun exMessage(what: Int, msg: Message)
}

package com.torsano.lib.core.controller.ible

import android.os.Bundle
import android.os.Message

import com.torsano.lib.core.ible.IExEventBus
import com.torsano.lib.core.ible.IExReceive

/**
 * Callbacks for an activity. ExController itself calls only exInterceptInitLayout, exInitLayout,
 * exCreateInitLayout, exSaveInstanceState and exMessage. exMessage receives only what values of
 * 1000 and above.
 */
interface IExBaseInitActivity {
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
    fun exCreateInitLayout()

    /**
     * save instanceState
     */
    fun exSaveInstanceState(savedInstanceState: Bundle?)

    /**
     * init bundle
     */
    fun exInitBundle()

    /**
     * init view
     */
    fun exInitView()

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

package com.torsano.lib.core.controller.ible

import com.torsano.lib.core.entry.ExMessage

/**
 * Receives ExMessage events. The comment on each method names the thread it is meant for.
 */
interface IExBaseOnEvent {
    /**
     * normal thread
     */
    fun onEvent(msg: ExMessage)

    /**
     * main thread
     */
    fun onEventMainThread(msg: ExMessage)

    /**
     * async thread
     */
    fun onEventAsync(msg: ExMessage)

    /**
     * background thread
     */
    fun onEventBackgroundThread(msg: ExMessage)
}

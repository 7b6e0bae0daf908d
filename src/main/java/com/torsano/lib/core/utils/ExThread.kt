/*
 * Dispatches Runnables either to a shared cached thread pool for background work or to the main
 * looper's Handler for UI work, immediately or after a delay.
 */
package com.torsano.lib.core.utils

import android.os.Handler
import android.os.Looper

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ExThread {
    val TAG: String = ExThread::class.java.name
    private val mExecutor: ExecutorService = Executors.newCachedThreadPool()
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    fun execute(runnable: Runnable) {
        mExecutor.execute(runnable)
    }

    fun executeByUI(runnable: Runnable) {
        mHandler.post(runnable)
    }

    fun executeByUIADelay(runnable: Runnable, delayMillis: Long) {
        mHandler.postDelayed(runnable, delayMillis)
    }

    fun cancelByUI(runnable: Runnable) {
        // Only removes posts still waiting in the main queue, matched by Runnable instance; tasks
        // given to the pool are not affected.
        mHandler.removeCallbacks(runnable)
    }
}

package com.torsano.lib.core.utils.init

import android.os.Process

/**
 * Puts the app's crash handler in place, and is the last step of a crash: hands it to the handler
 * that was in place before the app's own, or ends the process when there is none.
 */
object ExCrashHandler {

    private var mDefault: Thread.UncaughtExceptionHandler? = null

    /**
     * Keeps the handler in place now, then installs the app's. One of the app's own kind, left by
     * an earlier start in the same process, is not kept.
     */
    fun install(handler: Thread.UncaughtExceptionHandler) {
        val before = Thread.getDefaultUncaughtExceptionHandler()
        if (before == null || before.javaClass != handler.javaClass) mDefault = before
        Thread.setDefaultUncaughtExceptionHandler(handler)
    }

    fun uncaughtException(t: Thread, e: Throwable) {
        val handler = mDefault
        if (handler != null) {
            handler.uncaughtException(t, e)
        } else {
            Process.killProcess(Process.myPid())
        }
    }
}

package com.torsano.lib.core.utils.init

import android.os.Process

/**
 * Last step of a crash: hands it to the handler that was in place before the app's own, or ends
 * the process when there is none.
 */
object ExCrashHandler {

    private val mDefault: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    fun uncaughtException(t: Thread, e: Throwable) {
        val handler = mDefault
        if (handler != null && handler !== Thread.getDefaultUncaughtExceptionHandler()) {
            handler.uncaughtException(t, e)
        } else {
            Process.killProcess(Process.myPid())
        }
    }
}

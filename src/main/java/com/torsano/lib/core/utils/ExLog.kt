package com.torsano.lib.core.utils

import android.util.Log

/**
 * Logger of the library: writes to logcat only while debug is on.
 */
object ExLog {

    private const val TAG = "ExLog"

    private var mDebug = true

    fun setDebug(debug: Boolean) {
        mDebug = debug
    }

    fun e(msg: String) {
        e(TAG, msg)
    }

    fun e(tag: String, msg: String) {
        if (mDebug) Log.e(tag, msg)
    }

    fun e(tag: String, tr: Throwable) {
        if (mDebug) Log.e(tag, tr.message, tr)
    }
}

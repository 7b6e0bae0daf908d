/*
 * Logs an uncaught exception, calls MainActivity.sendInit, and finishes all activities before
 * handing the exception to ExCrashHandler.
 */
package cn.mitalor.app.core

import cn.mitalor.app.modules.common.activity.MainActivity

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExLog
import com.torsano.lib.core.utils.init.ExCrashHandler

class WCUncaughtExceptionHandler : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(t: Thread, e: Throwable) {
        ExLog.e("WCUncaughtExceptionHandler", e)
        MainActivity.sendInit()
        ExActivity.finishAll() // 结束所有Activity
        // Delegation comes last, so the activities have already been closed.
        ExCrashHandler.uncaughtException(t, e)
    }

}

/*
 * Subclasses receive a Throwable through onException, the single method they must implement.
 */
package com.torsano.lib.core.callback

public abstract class ExCrashCallback {

    abstract fun onException(e: Throwable)

}

/*
 * Subclasses implement execute, which receives an ExMonitorListener to act on.
 */
package com.torsano.lib.core.callback

import com.torsano.lib.core.listener.ExMonitorListener

public abstract class ExMonitorListenerCallback {

    abstract fun execute(listener: ExMonitorListener)

}

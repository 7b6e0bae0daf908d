/*
 * Contract for a single event-bus setup call that returns a Boolean.
 */
package com.torsano.lib.core.ible

interface IExEventBus {


    fun onInitEventBus(): Boolean
}

package com.torsano.lib.core.listener

/**
 * Single callback. Per its doc, returning true means intercept.
 */
interface ExMonitorListener {


    /**
     * 拦截

     * @return true 拦截
     */
    fun onIntercept(): Boolean
}

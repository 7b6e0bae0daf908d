package com.torsano.lib.http.ible

import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse

/**
 * class: Response处理
 */
interface IExResponseDelivery {
    /**
     * Delivers a response for the given request.
     */
    fun postResponse(request: ExRequest, response: ExResponse, isSync: Boolean)

    /**
     * Delivers a response for the given request.
     */
    fun postResponse(request: ExRequest, response: ExResponse, isSync: Boolean, runnable: Runnable?)

    /**
     * Posts an error for the given request.
     */
    fun postError(request: ExRequest, error: ExError, isSync: Boolean)
}

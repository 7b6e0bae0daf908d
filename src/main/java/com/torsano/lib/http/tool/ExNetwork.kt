/*
 * Implements the network interface by passing every request straight to the injected HTTP stack,
 * with an empty map as its second argument.
 */
package com.torsano.lib.http.tool

import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.exception.ExHttpException
import com.torsano.lib.http.ible.IExHttpStack
import com.torsano.lib.http.ible.IExNetwork

/**
 * 网络实现端
 */
class ExNetwork(val mHttpStack: IExHttpStack) : IExNetwork {

    @Throws(ExHttpException::class)
    override fun performRequest(request: ExRequest): ExResponse {
        return this.mHttpStack.performRequest(request, emptyMap())
    }
}

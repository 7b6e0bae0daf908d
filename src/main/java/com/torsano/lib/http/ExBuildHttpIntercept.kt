/*
 * Supplies the default interceptor singleton. Each of its three hooks ignores its arguments and
 * returns false: one runs before a request, one on success and one on error.
 */
package com.torsano.lib.http

import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.ible.IExHttpIntercept

/**
 * 请求拦截器
 *
 */
object ExBuildHttpIntercept : IExHttpIntercept {

    override fun interceptOfRequest(request: ExRequest): Boolean {
        return false
    }

    override fun interceptOfSuccess(request: ExRequest, response: ExResponse): Boolean {
        return false
    }

    override fun interceptOfError(request: ExRequest, error: ExError): Boolean {
        return false
    }


}

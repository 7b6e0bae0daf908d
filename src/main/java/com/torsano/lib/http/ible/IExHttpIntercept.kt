package com.torsano.lib.http.ible

import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse

/**
 * class: 请求拦截
 */
interface IExHttpIntercept {
    /**
     * 请求拦截
     * @return isIntr 是否拦截
     */
    fun interceptOfRequest(request: ExRequest): Boolean

    /**
     * 请求返回拦截
     * @return isIntr 是否拦截
     */
    fun interceptOfSuccess(request: ExRequest, response: ExResponse): Boolean

    /**
     * 请求返回错误拦截
     * @param error
     * @return isIntr 是否拦截
     */
    fun interceptOfError(request: ExRequest, error: ExError): Boolean
}

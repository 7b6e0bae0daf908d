package com.torsano.lib.http.ible

import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.exception.ExHttpException

/**
 * class: 网络请求
 */
interface IExNetwork {
    /**
     * @param request
     * @return response
     * @throws ExHttpException 请求失败
     */
    @Throws(ExHttpException::class)
    fun performRequest(request: ExRequest): ExResponse
}

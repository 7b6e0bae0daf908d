package com.torsano.lib.http.ible

import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.exception.ExHttpException

/**
 * class: 网络请求栈
 */
interface IExHttpStack {

    /**
     * 执行网络请求
     *
     * @param request              网络请求
     * @param additionalHeaders    头部信息
     * @return                     网络请求后的返回对象
     */
    @Throws(ExHttpException::class)
    fun performRequest(request: ExRequest, additionalHeaders: Map<String, String>): ExResponse

}

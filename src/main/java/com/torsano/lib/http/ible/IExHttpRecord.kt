package com.torsano.lib.http.ible

import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse

/**
 * class: 请求状态记录
 */
interface IExHttpRecord {
    /**
     * 请求日志记录
     */
    fun recordOfLog(tag: String, content: String)

    /**
     * 请求成功记录
     *
     * @param request
     * @param response
     */
    fun recordOfSuccess(request: ExRequest, response: ExResponse)

    /**
     * 请求错误记录
     */
    fun recordOfError(request: ExRequest, error: ExError, status: Int, message: String)
}

/*
 * Supplies the default recorder singleton. Its log, success and error hooks have empty bodies, so
 * calls through this object record nothing for any tag, response, status or message.
 */
package com.torsano.lib.http

import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.ible.IExHttpRecord

/**
 * 请求记录器
 *
 *
 *
 * 记录请求的情况(请求前/请求成功/请求失败), 可以根据内部记录的情况, 来UI界面上进行打印信息, 方便调试.
 */
object ExBuildHttpRecord : IExHttpRecord {

    override fun recordOfLog(TAG: String, content: String) {

    }

    override fun recordOfSuccess(request: ExRequest, response: ExResponse) {

    }

    override fun recordOfError(request: ExRequest, error: ExError, status: Int, message: String) {

    }


}

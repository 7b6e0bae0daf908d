package cn.mitalor.app.http

import com.torsano.lib.core.utils.ExLog
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.ible.IExHttpRecord

/**
 * 网络请求的数据记录、打印等
 */
object WCBuildHttpRecord : IExHttpRecord {

    /**
     * 记录错误日志
     * @param TAG
     * @param content
     */
    override fun recordOfLog(TAG: String, content: String) {
        // Every message passed here is written at error level, whatever the tag or content.
        ExLog.e(TAG, content)
    }

    /**
     * 记录成功请求日志
     * @param request
     * @param response
     */
    override fun recordOfSuccess(request: ExRequest, response: ExResponse) {

    }

    /**
     * 记录失败请求日志
     * @param request
     * @param error
     * @param status
     * @param message
     */
    override fun recordOfError(request: ExRequest, error: ExError, status: Int, message: String) {

    }
}

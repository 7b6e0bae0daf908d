/*
 * Formats request and response details as "key = value" lines and passes each line to the
 * request's own httpRecord, using the logger's class name as the tag. The two dump methods feed
 * field values into the key/value overload. That overload builds the line and passes it to the
 * single-string overload, which prefixes logKey and is the only place that records anything. A
 * null request or response makes a dump do nothing. An exception while reading fields is printed
 * and ends the rest of that dump, while lines recorded before it stay.
 */
package com.torsano.lib.http.tool

import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse

object ExHttpLog {

    /**
     * The fully qualified class name serves as the tag for every record.
     */
    val TAG = ExHttpLog::class.java.name

    /**
     * 输出请求日志
     * <br></br>
     * 打印 request 所有详细数据
     *
     * @param request 请求信息
     */
    fun log(request: ExRequest?) {
        if (request != null) {
            // Any exception, such as one from the non-null assertion on url, stops the dump at
            // that field.
            try {
                log(request, "request.what", request.what.toString())
                log(request, "request.method", request.method.toString())
                log(request, "request.url", request.url!!)
                log(request, "request.shouldCache", request.shouldCache.toString())
                log(request, "request.followRedirect", request.followRedirect.toString())
                log(request, "request.isMultipart", request.isMultipart.toString())
                log(request, "request.cacheTimeout ", request.cacheTimeout.toString())
                log(request, "request.cacheMaxAge", request.cacheMaxAge.toString())
                log(request, "request.connectTimeout", request.connectTimeout.toString())
                log(request, "request.charset", request.charset)
                log(request, "request.priority", request.priority.toString())
                // Optional fields are written only when non-null, so a missing line in the record
                // means that field was null.
                if (request.requestBody != null) {
                    log(request, "request.getRequestBody.getContentType", request.requestBody!!.contentType)
                }
                if (request.bodyContent != null) {
                    log(request, "request.bodyContent", request.bodyContent!!)
                }
                if (request.cacheKey != null) {
                    log(request, "request.cacheKey", request.cacheKey!!)
                }
                if (request.cacheGroupKey != null) {
                    log(request, "request.cacheGroupKey", request.cacheGroupKey!!)
                }
                if (request.tag != null) {
                    log(request, "request.tag", request.tag!!)
                }
                if (request.remark != null) {
                    log(request, "request.remark", request.remark.toString())
                }
                if (request.headers != null) {
                    log(request, "request.headers", request.headers.toString())
                }
                if (request.queryStringParams != null) {
                    log(request, "request.queryStringParams", request.queryStringParams.toString())
                }
                if (request.bodyParams != null) {
                    log(request, "request.bodyParams", request.bodyParams.toString())
                }
                if (request.fileParams != null) {
                    log(request, "request.fileParams", request.fileParams.toString())
                }
                if (request.responseClazz != null) {
                    log(request, "request.responseClazz", request.responseClazz.toString())
                }
                if (request.proxy != null) {
                    log(request, "request.proxy", request.proxy.toString())
                }
                if (request.sslSocketFactory != null) {
                    // hostNameVerify is written only when an sslSocketFactory is set.
                    log(request, "request.sslSocketFactory", request.sslSocketFactory.toString())
                    log(request, "request.hostNameVerify", request.hostNameVerify.toString())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 输出请求返回数据日志
     * <br></br>
     * 打印 response 详细数据
     *
     * @param request  请求信息
     * @param response 返回信息
     */
    fun log(request: ExRequest?, response: ExResponse?) {
        // Both the request and the response are required, because the request supplies the
        // charset, logKey and recorder.
        if (request != null && response != null) {
            try {
                log(request, "response.what", response.what.toString())
                log(request, "response.isCache", response.isCache.toString())
                log(request, "response.isSuccess", response.isSuccess.toString())
                log(request, "response.startTime", response.startTime.toString())
                log(request, "response.endTime", response.endTime.toString())
                log(request, "response.requestTime", response.requestTime.toString())
                log(request, "response.responseCode", response.responseCode.toString())
                if (response.responseMessage != null) {
                    log(request, "response.responseMessage", response.responseMessage!!)
                }
                if (response.data != null) {
                    // The raw body is decoded with the request charset; when decoding yields null,
                    // no response line is written.
                    val result = ExHttpUtils.byteToString(response.data, request.charset)
                    if (result != null) {
                        log(request, "response.response", result)
                    }
                }
                if (response.remark != null) {
                    log(request, "response.remark", response.remark.toString())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 输出日志
     *
     * @param request 请求对象
     * @param content 日志内容
     */
    fun log(request: ExRequest?, content: String) {
        if (request != null) {
            // Each line is prefixed with the request's logKey, so a key k1 and the content
            // "request.what = 3" are recorded as "k1 / request.what = 3".
            request.httpRecord.recordOfLog(TAG, request.logKey + " / " + content);
        }
    }

    /**
     * 输出日志
     *
     * @param request 请求对象
     * @param key     日志类型
     * @param value   日志内容
     */
    fun log(request: ExRequest, key: String, value: String) {
        // For example, the key "response.responseCode" and the value "200" produce
        // "response.responseCode = 200".
        val sb = StringBuffer()
        sb.append(key)
        sb.append(" = ")
        sb.append(value)
        log(request, sb.toString())
    }
}

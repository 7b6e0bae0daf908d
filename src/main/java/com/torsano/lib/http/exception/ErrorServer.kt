/*
 * Exception for a server-side request failure, carrying a non-null message, cause, or both up to
 * ExHttpException.
 */
package com.torsano.lib.http.exception

/**
 * class: 请求错误-服务器异常
 */
class ErrorServer : ExHttpException {
    constructor(exceptionMessage: String) : super(exceptionMessage)
    constructor(exceptionMessage: String, reason: Throwable) : super(exceptionMessage, reason)
    constructor(cause: Throwable) : super(cause)
}

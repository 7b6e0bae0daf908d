/*
 * Exception for a request that timed out; each constructor forwards its message and cause
 * unchanged to ExHttpException.
 */
package com.torsano.lib.http.exception

/**
 * class: 请求错误-超时异常
 */
class ErrorTimeout : ExHttpException {
    constructor(exceptionMessage: String) : super(exceptionMessage)
    constructor(exceptionMessage: String, reason: Throwable) : super(exceptionMessage, reason)
    constructor(cause: Throwable) : super(cause)
}

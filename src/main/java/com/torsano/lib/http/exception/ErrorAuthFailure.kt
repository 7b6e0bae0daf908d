/*
 * Exception for a request that failed authentication, built from a message, a message with a
 * cause, or a cause.
 */
package com.torsano.lib.http.exception

/**
 * class: 请求错误-认证失败
 */
class ErrorAuthFailure : ExHttpException {
    constructor(exceptionMessage: String) : super(exceptionMessage)
    constructor(exceptionMessage: String, reason: Throwable) : super(exceptionMessage, reason)
    constructor(cause: Throwable) : super(cause)
}

/*
 * Exception for a redirect failure while connecting, built from a message, a message plus a cause,
 * or a cause.
 */
package com.torsano.lib.http.exception

/**
 * class: 请求错误-重定向异常
 */
class ErrorConnectionRedirect : ExHttpException {
    constructor(exceptionMessage: String) : super(exceptionMessage)
    constructor(exceptionMessage: String, reason: Throwable) : super(exceptionMessage, reason)
    constructor(cause: Throwable) : super(cause)
}

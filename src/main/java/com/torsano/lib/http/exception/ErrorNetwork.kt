/*
 * Exception for a network-level request failure; each constructor passes its message and cause
 * straight to ExHttpException.
 */
package com.torsano.lib.http.exception

/**
 * class: 请求错误-网络异常
 */
class ErrorNetwork : ExHttpException {
    constructor(exceptionMessage: String) : super(exceptionMessage)
    constructor(exceptionMessage: String, reason: Throwable) : super(exceptionMessage, reason)
    constructor(cause: Throwable) : super(cause)
}

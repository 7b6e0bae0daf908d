/*
 * Exception for a connection failure; unlike ErrorServer or ErrorTimeout, every constructor
 * accepts a null message and a null cause.
 */
package com.torsano.lib.http.exception

/**
 * class: 请求错误-连接异常
 */
class ErrorConnection : ExHttpException {
    constructor(exceptionMessage: String?) : super(exceptionMessage)
    constructor(exceptionMessage: String?, reason: Throwable?) : super(exceptionMessage, reason)
    constructor(cause: Throwable?) : super(cause)
}

/*
 * Parent of the request error classes; it extends Throwable, not Exception, so a catch of
 * Exception does not catch it.
 */
package com.torsano.lib.http.exception

/**
 * class: 请求错误 - 父类异常
 */
open class ExHttpException : Throwable {
    constructor() : super()
    constructor(exceptionMessage: String?) : super(exceptionMessage)
    constructor(exceptionMessage: String?, reason: Throwable?) : super(exceptionMessage, reason)
    constructor(cause: Throwable?) : super(cause)
}

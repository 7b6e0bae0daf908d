package com.torsano.lib.http.ible

/**
 * class: 数据转换
 *
 * [String]|[ByteArray]转换[T]
 */
interface IExConvert {
    /**
     * 将字符串数据转化为对象
     */
    fun <T> getString2Cls(str: String?, cls: Class<T>): T?

    fun <T> getByte2Cls(data: ByteArray?, cls: Class<T>): T?
}

package com.torsano.lib.http.ible

import java.io.IOException
import java.io.OutputStream

/**
 * class: 请求Body接口
 */
interface IExRequestBody {
    /**
     * @param out 将Body输出流将其放于out去处理
     */
    @Throws(IOException::class)
    fun writeTo(out: OutputStream)

    /**
     * 获取内容的类型
     */
    val contentType: String

    /**
     * 设置内容的类型
     */
    fun setContentType(contentType: String)

    /**
     * 获取数据总长度
     */
    val contentLength: Long
}

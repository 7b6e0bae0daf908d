package com.torsano.lib.http.ible

import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.tool.ExHttpQueue

import java.net.Proxy

import javax.net.ssl.SSLSocketFactory

/**
 * class: 请求规则
 */
interface IExHttpRule {
    /**
     * 请求超时时间
     */
    fun ruleOfRequestTime(): Int

    /**
     * 获取请求头
     */
    fun ruleOfRequestHeader(): Map<String, String>

    /**
     * 请求url的重写
     *
     * @return url
     */
    fun ruleOfRequestUrlRewrite(url: String): String

    /**
     * 请求返回内容的重写
     *
     * @param response
     * @return resultResponse
     */
    fun ruleOfResponseRewrite(request: ExRequest, response: ExResponse): ExResponse

    /**
     * 请求返回内容的重写错误信息
     *
     * @param error
     * @return
     */
    fun ruleOfErrorRewrite(request: ExRequest, error: ExError): ExError

    /**
     * 对请求信息的存储策略
     *
     * @return isCache 是否需要存储缓存
     */
    fun ruleOfResponseCache(request: ExRequest, response: ExResponse): Boolean

    /**
     * 获取IO流之前的状态重写方法
     */
    fun ruleOfRedirectIEx(): IExRedirect?

    /**
     * 请求返回内容的重写 String或ByteArray装在成[T]的方法
     */
    fun ruleOfConvertIEx(): IExConvert?

    //region==================================================[接口扩展]===
    /**
     * 查询请求有效性数据缓存
     */
    fun ruleOfCacheIEx(): IExCache?

    /**
     * 网络层请求队列
     */
    fun ruleOfQueueRequest(): ExHttpQueue

    /**
     * 网络层下载队列
     */
    fun ruleOfQueueDownload(): ExHttpQueue

    /**
     * 网络上传队列
     */
    fun ruleOfQueueUpload(): ExHttpQueue

    /**
     * 全局设置的字符编码格式
     */
    fun ruleOfCharset(): String

    //endregion
    //region==================================================[ssl规则]===
    /**
     * ssl规则[https需要]
     */
    fun ruleOfSSLSocketFactory(): SSLSocketFactory?

    /**
     * ssl的主机校验
     */
    fun ruleOfHostnameVerifier(): Boolean
    //endregion
    /**
     * 当前是否已连接网络
     */
    fun ruleOfIsConnectedNetwork(): Boolean

    /**
     * 代理服务器
     *
     * @return Proxy
     */
    fun ruleOfProxy(): Proxy?

    /**
     * md5计算获取本地缓存的策略
     *
     * @return int
     */
    fun ruleOfCacheTime(): Int

    /**
     * 本地缓存的最大有效期
     *
     * @return int
     */
    fun ruleOfCacheMaxAge(): Int

    /**
     * 缓存的组别key
     *
     * @param request
     * @return key
     */
    fun ruleOfCacheGroupKey(request: ExRequest): String

    /**
     * 获取公共缓存的key
     *
     * @param request
     * @return key
     */
    fun ruleOfCacheKey(request: ExRequest): String
}

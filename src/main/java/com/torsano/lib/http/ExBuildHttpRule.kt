package com.torsano.lib.http

import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.ible.IExCache
import com.torsano.lib.http.ible.IExConvert
import com.torsano.lib.http.ible.IExHttpRule
import com.torsano.lib.http.ible.IExHttpStack
import com.torsano.lib.http.ible.IExNetwork
import com.torsano.lib.http.ible.IExRedirect
import com.torsano.lib.http.stack.ExHttpStackDownload
import com.torsano.lib.http.stack.ExHttpStackRequest
import com.torsano.lib.http.tool.ExHttpQueue
import com.torsano.lib.http.tool.ExNetwork

import java.net.Proxy
import java.util.HashMap

import javax.net.ssl.SSLSocketFactory

/**
 * Http规则
 */
object ExBuildHttpRule : IExHttpRule
{

    // 请求线程池数
    private var DEFAULT_NETWORK_REQUEST_THREAD_POOL_SIZE = 4
    // 下载线程池数
    private var DEFAULT_NETWORK_DOWNLOAD_THREAD_POOL_SIZE = 2
    // 上传线程池数
    private var DEFAULT_NETWORK_UPLOAD_THREAD_POOL_SIZE = 2
    // 默认http请求字符编码显示
    private var DEFAULT_CHARSET: String = "UTF-8"
    // 默认http请求连接时间(读取), 20*1000
    private var DEFAULT_REQUEST_TIME = 20 * 1000
    // 默认http请求缓存时间, 7天
    private val DEFAULT_CACHE_TIME = 7 * 24 * 60 * 60 * 1000
    // 默认http请求缓存时间, 7天
    private val DEFAULT_CACHE_MAX_AGE = 7 * 24 * 60 * 60 * 1000

    // 各网路类型队列
    //  请求队列
    @Volatile
    private var mQueueRequest: ExHttpQueue? = null
    //  下载队列
    @Volatile
    private var mQueueDownload: ExHttpQueue? = null
    //  上传队列
    @Volatile
    private var mQueueUpload: ExHttpQueue? = null

    // [[代理配置]]
    /**
     * 获取Proxy
     * @return
     */
    override fun ruleOfProxy(): Proxy? {
        // Returns null, so this rule supplies no Proxy.
        return null
    }


    // [[SSL认证配置]]

    /**
     * 设置SSL证书
     *
     * @return
     */
    override fun ruleOfSSLSocketFactory(): SSLSocketFactory? {
        return null
    }

    /**
     * 设置验证的主机名
     * @return
     */
    override fun ruleOfHostnameVerifier(): Boolean {
        return false
    }


    /**
     * 获取请求时间
     * @return
     */
    override fun ruleOfRequestTime(): Int {
        // 20 * 1000 = 20000, as the field comment gives.
        return DEFAULT_REQUEST_TIME
    }

    /**
     * 设置缓存时间
     *
     * @return
     */
    override fun ruleOfCacheTime(): Int {
        return 0
    }

    /**
     * 设置缓存期限
     * http response.header->Cache-Control
     *
     * @return
     */
    override fun ruleOfCacheMaxAge(): Int {
        return 0
    }


    /**
     * 设置字符编码
     * 默认UTF-8
     *
     * @return
     */
    override fun ruleOfCharset(): String {
        return DEFAULT_CHARSET
    }

    /**
     * 请求头的客户端
     * @return
     */
    override fun ruleOfRequestHeader(): Map<String, String> {
        // A new empty map on each call, so this rule adds no headers.
        return HashMap()
    }

    /**
     * 重写请求url
     * @param url
     * @return
     */
    override fun ruleOfRequestUrlRewrite(url: String): String {
        // The URL is passed back unchanged.
        return url
    }

    /**
     * 根据请求request到缓存时的缓存key
     *
     *
     * 通过获取检索请求的key值, 来获取一套页面的key, 然后再通过请求参数确定具体key, 查找到缓存文件数据
     *
     * @param request
     * @return
     */
    override fun ruleOfCacheKey(request: ExRequest): String {
        // The cache key and the group key are both the full URL, so each URL forms its own group.
        return request.url
    }

    /**
     * 根据请求request到缓存时的缓存组key
     *
     *
     * 通过根据请求url查找缓存数据时, 这时会根据具体地址, 查找到一组相同页面的key值, 这样就方便做缓存清理.
     *
     * @param request
     * @return
     */
    override fun ruleOfCacheGroupKey(request: ExRequest): String {
        return request.url
    }

    /**
     * 设置-[&请求]响应数据的解析接口
     * @return
     */
    override fun ruleOfConvertIEx(): IExConvert? {
        return null
    }

    /**
     * 自定义缓存接口
     * @return
     */
    override fun ruleOfCacheIEx(): IExCache? {
        return null
    }

    /**
     * 设置重定向接口
     * @return
     */
    override fun ruleOfRedirectIEx(): IExRedirect? {
        return null
    }

    /**
     * Response返回是否缓存控制
     *
     *
     * Request中flag为cache(), 则缓存起来, 指定此方法, 判定一些情况下, 不进行缓存
     *
     * @param request
     * @param response
     * @return
     */
    override fun ruleOfResponseCache(request: ExRequest, response: ExResponse): Boolean {
        return false
    }

    /**
     * 判定网络是否连接正常, 不需要重写
     * @return
     */
   override fun ruleOfIsConnectedNetwork(): Boolean {
        // Always true, so this rule never reports the network as down.
        return true
    }


    /**
     * 重写Response返回, 拦截结果
     * @param request
     * @param response
     * @return
     */
    override fun ruleOfResponseRewrite(request: ExRequest, response: ExResponse): ExResponse {
        return response
    }

    /**
     * 重写Error返回, 拦截结果
     * @param request
     * @param error
     * @return
     */
    override fun ruleOfErrorRewrite(request: ExRequest, error: ExError): ExError {
        return error
    }


    // [[请求规则队列创建]]
    override fun ruleOfQueueRequest(): ExHttpQueue {
        // Double-checked locking. The outer null check skips the lock once the queue exists. The
        // inner check stops two threads that both saw null from creating and starting two queues.
        // @Volatile makes the assigned queue visible to other threads.
        if (mQueueRequest == null) synchronized(ExBuildHttpRule::class.java) { if (mQueueRequest == null) mQueueRequest = createQueue(ExHttpStackRequest(), DEFAULT_NETWORK_REQUEST_THREAD_POOL_SIZE) }
        // Non-null here, since the line above assigns it whenever it is null.
        return mQueueRequest!!
    }

    /**
     * 创建上传队列
     * @return
     */
    override fun ruleOfQueueUpload(): ExHttpQueue {
        // Same double-checked creation as ruleOfQueueRequest. This queue uses ExHttpStackRequest
        // with a pool size of 2.
        if (mQueueUpload == null) synchronized(ExBuildHttpRule::class.java) { if (mQueueUpload == null) mQueueUpload = createQueue(ExHttpStackRequest(), DEFAULT_NETWORK_UPLOAD_THREAD_POOL_SIZE) }
        return mQueueUpload!!
    }

    override fun ruleOfQueueDownload(): ExHttpQueue {
        // Same double-checked creation. This queue uses ExHttpStackDownload with a pool size of 2.
        if (mQueueDownload == null) synchronized(ExBuildHttpRule::class.java) { if (mQueueDownload == null) mQueueDownload = createQueue(ExHttpStackDownload(), DEFAULT_NETWORK_DOWNLOAD_THREAD_POOL_SIZE) }
        return mQueueDownload!!
    }

    /**
     * 创建队列
     * @param httpStack
     * @param threadSize
     * @return
     */
    private fun createQueue(httpStack: IExHttpStack, threadSize: Int): ExHttpQueue {
        // Each call wraps the given stack in a fresh ExNetwork. start() is called before the queue
        // is returned.
        val slat: IExNetwork = ExNetwork(httpStack)
        val queue = ExHttpQueue(slat, threadSize)
        queue.start()
        return queue
    }


}

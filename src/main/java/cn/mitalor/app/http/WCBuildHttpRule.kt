/*
 * Configures the HTTP library through IExHttpRule. It lazily builds three started worker queues
 * for requests, uploads and downloads, each at most once per process. It also answers the
 * library's questions about timeout, charset, headers, cache keys, converter and connectivity. The
 * three queue fields are the only mutable state shared across threads; they are created under one
 * lock on the class object and never reset. Most other hooks return a fixed value or hand their
 * input back unchanged. The header and connectivity hooks read WCApplication at call time, so they
 * reflect the current user and context.
 */
package cn.mitalor.app.http

import android.content.Context
import android.net.ConnectivityManager

import cn.mitalor.app.core.WCApplication

import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.ible.IExCache
import com.torsano.lib.http.ible.IExConvert
import com.torsano.lib.http.ible.IExHttpRule
import com.torsano.lib.http.ible.IExHttpStack
import com.torsano.lib.http.ible.IExRedirect
import com.torsano.lib.http.stack.ExHttpStackDownload
import com.torsano.lib.http.stack.ExHttpStackRequest
import com.torsano.lib.http.tool.ExHttpQueue
import com.torsano.lib.http.tool.ExNetwork

import java.net.Proxy

import javax.net.ssl.SSLSocketFactory

/**
 * 网络请求的规则制定
 */
object WCBuildHttpRule : IExHttpRule {

    // 请求队列
    @Volatile
    private var mQueueRequest: ExHttpQueue? = null
    // 下载队列
    @Volatile
    private var mQueueDownload: ExHttpQueue? = null
    // 上传队列
    @Volatile
    private var mQueueUpload: ExHttpQueue? = null

    // 默认请求超时时间
    var DEFAULT_REQUEST_TIME = 20 * 1000
        /**
         * 20 * 1000 = 20000 ms; the private setter lets only this object change it.
         */
        private set

    // 默认缓存时间
    var DEFAULT_CACHE_TIME = 7 * 24 * 3600 * 1000
        /**
         * 7 * 24 * 3600 * 1000 = 604,800,000 ms (seven days), below Int.MAX_VALUE (about 2.147
         * billion), so the product does not overflow.
         */
        private set
    // 默认缓存最大有效时间
    var DEFAULT_CACHE_MAX_AGE = 7 * 24 * 3600 * 1000
        private set
    // 默认编码
    var DEFAULT_CHARSET = "UTF-8"
        private set
    // 默认请求线程大小
    var DEFAULT_NETWORK_REQUEST_THREAD_POOL_SIZE = 4
        /**
         * Worker count passed to createQueue for the general request queue.
         */
        private set
    // 默认上传线程大小
    var DEFAULT_NETWORK_UPLOAD_THREAD_POOL_SIZE = 2
        /**
         * Worker count for the upload queue.
         */
        private set
    // 默认下载线程大小
    var DEFAULT_NETWORK_DOWNLOAD_THREAD_POOL_SIZE = 2
        /**
         * Worker count for the download queue.
         */
        private set

    /**
     * 请求请求队列
     * @return ExHttpQueue
     */
    override fun ruleOfQueueRequest(): ExHttpQueue {
        // Unlocked first check: once the queue exists, callers skip the lock, and @Volatile makes
        // another thread's write visible here.
        if (mQueueRequest == null) {
            // All three queues share this one lock, so creating one briefly blocks creating the
            // others.
            synchronized(WCBuildHttpRule::class.java) {
                // The second check inside the lock stops two threads that both saw null from each
                // building and starting a queue.
                if (mQueueRequest == null) {
                    mQueueRequest = createQueue(ExHttpStackRequest(), DEFAULT_NETWORK_REQUEST_THREAD_POOL_SIZE)
                }
            }
        }
        // The !! cannot throw: the field was set above and nothing sets it back to null.
        return mQueueRequest!!
    }

    /**
     * 上传请求队列
     * @return ExHttpQueue
     */
    override fun ruleOfQueueUpload(): ExHttpQueue {
        if (mQueueUpload == null) {
            synchronized(WCBuildHttpRule::class.java) {
                if (mQueueUpload == null) {
                    // The upload queue uses the same ExHttpStackRequest as the request queue and
                    // differs only in pool size.
                    mQueueUpload = createQueue(ExHttpStackRequest(), DEFAULT_NETWORK_UPLOAD_THREAD_POOL_SIZE)
                }
            }
        }
        return mQueueUpload!!
    }

    /**
     * 下载请求队列
     * @return ExHttpQueue
     */
    override fun ruleOfQueueDownload(): ExHttpQueue {
        if (mQueueDownload == null) {
            synchronized(WCBuildHttpRule::class.java) {
                if (mQueueDownload == null) {
                    // The download queue is the only one built on ExHttpStackDownload.
                    mQueueDownload = createQueue(ExHttpStackDownload(), DEFAULT_NETWORK_DOWNLOAD_THREAD_POOL_SIZE)
                }
            }
        }
        return mQueueDownload!!
    }

    /**
     * 请求的代理 如果不设置Proxy不生效
     * @return Proxy
     */
    override fun ruleOfProxy(): Proxy? {
        return null
    }

    /**
     * 请求的SSLSocketFactory如果不设置SSLSocketFactory不生效
     * @return SSLSocketFactory
     */
    override fun ruleOfSSLSocketFactory(): SSLSocketFactory? {
        return null
    }

    /**
     * 请求的HostnameVerifier如果不设置HostnameVerifier不生效
     * @return boolean
     */
    override fun ruleOfHostnameVerifier(): Boolean {
        return false
    }

    /**
     * 请求 超时时间的规则
     * @return int
     */
    override fun ruleOfRequestTime(): Int {
        return DEFAULT_REQUEST_TIME
    }

    /**
     * 本地缓存 功能的规则
     * @return int
     */
    override fun ruleOfCacheTime(): Int {
        // Returns 0 whatever DEFAULT_CACHE_TIME holds.
        return 0
    }

    /**
     * 请求 的最大有效时间
     * @return int
     */
    override fun ruleOfCacheMaxAge(): Int {
        // Returns 0 whatever DEFAULT_CACHE_MAX_AGE holds.
        return 0
    }

    /**
     * 请求 编码
     * @return String
     */
    override fun ruleOfCharset(): String {
        return DEFAULT_CHARSET
    }

    /**
     * 构建 自定义请求请求头
     * @return Map<String, String>
     */
    override fun ruleOfRequestHeader(): Map<String, String> {
        val headers = HashMap<String, String>()
        // The token is read from the admin user on every call; if the application instance, the
        // user or the token is null, the header value is an empty string and the key is still
        // present.
        headers["x-auth-token"] = WCApplication.instance?.adminUser?.token ?: ""
        // This is a literal, not DEFAULT_CHARSET, so changing that field does not change this
        // header.
        headers["Charset"] = "UTF-8"
        // A new map is built on every call, so callers never share or mutate a common instance.
        return headers
    }

    /**
     * 请求Url重写规则
     * @param url
     * @return String
     */
    override fun ruleOfRequestUrlRewrite(url: String): String {
        return url
    }

    /**
     * 构建 网络请求是否缓存的key
     * @param request
     * @return String
     */
    override fun ruleOfCacheKey(request: ExRequest): String {
        // The full URL string, query included, is the key, so two requests to the same URL with
        // different bodies get the same key.
        return request.url
    }

    /**
     * 获取响应缓存分组
     * @param request
     * @return String
     */
    override fun ruleOfCacheGroupKey(request: ExRequest): String {
        // The group key is the same URL as the cache key, so each URL forms its own group.
        return request.url
    }

    /**
     * 构建 解析器
     * @return IExConvert
     */
    override fun ruleOfConvertIEx(): IExConvert? {
        // Response bodies are parsed by the fastjson-based WCConvert.
        return WCConvert
    }

    /**
     * 构建 缓存策略器
     * @return IExCache
     */
    override fun ruleOfCacheIEx(): IExCache? {
        return null
    }

    /**
     * 重定向
     * @return IExRedirect
     */
    override fun ruleOfRedirectIEx(): IExRedirect? {
        return null
    }

    /**
     * 构建 响应是否要进行缓存
     * @param request
     * @param response
     * @return boolean
     */
    override fun ruleOfResponseCache(request: ExRequest, response: ExResponse): Boolean {
        return false
    }

    /**
     * 构建 当前网络是否链接
     * @return boolean
     */
    override fun ruleOfIsConnectedNetwork(): Boolean {
        // The context is fetched on each call, and a null context counts as not connected.
        return isConnected(WCApplication.context)
    }

    /**
     * 构建 对响应最终结果再次重写
     * @param request
     * @param response
     * @return ExResponse
     */
    override fun ruleOfResponseRewrite(request: ExRequest, response: ExResponse): ExResponse {
        return response
    }

    /**
     * 构建 对错误最终结果再次重写
     * @param request
     * @param error
     * @return ExError
     */
    override fun ruleOfErrorRewrite(request: ExRequest, error: ExError): ExError {
        return error
    }

    /**
     * 构建 队列
     * @param httpStack
     * @param threadPoolSize
     * @return ExHttpQueue
     */
    private fun createQueue(httpStack: IExHttpStack, threadPoolSize: Int): ExHttpQueue {
        var queue: ExHttpQueue? = null
        val network = ExNetwork(httpStack)
        queue = ExHttpQueue(network, threadPoolSize)
        // The queue is started before it is returned, so every ruleOfQueue caller receives a
        // running queue.
        queue.start()
        return queue
    }

    /**
     * 当前网络是否链接
     * @param context
     * @return boolean
     */
    private fun isConnected(context: Context?): Boolean {
        if (context != null) {
            val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetworkInfo is null when no network is active, and that case falls through to
            // false.
            val info = connectivity.activeNetworkInfo
            // Both conditions must hold, so a network that exists but is not yet connected yields
            // false.
            if (info != null && info.isConnected) {
                return true
            }
        }
        return false
    }
}

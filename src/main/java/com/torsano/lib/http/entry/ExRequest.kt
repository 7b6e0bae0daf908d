/*
 * ExRequest describes one HTTP call and is made only through Builder. The constructor copies the
 * builder's fields, then asks the IExHttpRule to rewrite the URL and to supply headers, timeouts,
 * proxy, SSL settings, charset and cache keys, and finally passes the finished request to the
 * IExHttpIntercept. getRequestBody builds the body on its first call from bodyContent, fileParams
 * or bodyParams and returns that same object afterwards. finish reports the request to the queue
 * given by setQueue, and compareTo orders requests by priority.
 */
package com.torsano.lib.http.entry

import com.torsano.lib.http.ExHttp.CacheType
import com.torsano.lib.http.ExHttp.Method
import com.torsano.lib.http.ExHttp.Priority
import com.torsano.lib.http.ExHttp.RequestCallback
import com.torsano.lib.http.body.ExFileBody
import com.torsano.lib.http.body.ExInputStreamBody
import com.torsano.lib.http.body.ExMultipartBody
import com.torsano.lib.http.body.ExStringBody
import com.torsano.lib.http.body.ExUrlEncodedParamsBody
import com.torsano.lib.http.ible.IExHttpIntercept
import com.torsano.lib.http.ible.IExHttpRecord
import com.torsano.lib.http.ible.IExHttpRule
import com.torsano.lib.http.ible.IExRequestBody
import com.torsano.lib.http.tool.ExHttpQueue
import com.torsano.lib.http.tool.ExHttpUtils
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.Proxy
import javax.net.ssl.SSLSocketFactory

class ExRequest private constructor(builder: Builder) : Comparable<ExRequest> {

    companion object {
        /**
         * The setter is private, so only the companion can change it; the charset field starts
         * from this value, but init then replaces it with ruleOfCharset.
         */
        var DEFAULT_CHARSET = "UTF-8"
            private set
        var DEFAULT_WHAT = -1
            private set

        /**
         * When no cache key is set, the request's current url (already rewritten by the rule) is
         * stored as the key; the MD5 of that key is returned.
         */
        fun getCacheKey(request: ExRequest): String {
            if (request.cacheKey == null) request.cacheKey = request.url
            return ExHttpUtils.getMD5(request.cacheKey)
        }

        /**
         * Uses the same fallback as getCacheKey, but for the group key.
         */
        fun getCacheGroupKey(request: ExRequest): String {
            if (request.cacheGroupKey == null) request.cacheGroupKey = request.url
            return ExHttpUtils.getMD5(request.cacheGroupKey)
        }
    }

    val what: Int
    val method: Method
    var url: String
    val remark: Any?
    val callback: RequestCallback
    var priority: Priority
    val httpIntercept: IExHttpIntercept
    val httpRule: IExHttpRule
    val httpRecord: IExHttpRecord

    /**
     * Holds null until Builder.addCacheType is called; hasCacheType then reports false for every
     * type.
     */
    private val cacheTypes: List<CacheType>?
    private var requestBodyIEx: IExRequestBody? = null
    private var mQueue: ExHttpQueue? = null

    var logKey: String?
    var queryStringParams: List<KeyValue>?
    var bodyParams: List<KeyValue>?
    var fileParams: List<KeyValue>?
    var headers: MutableList<Header>? = null
    var cacheMaxAge: Int
    var cacheTimeout: Int

    var connectTimeout: Int = 0
    var proxy: Proxy? = null
    var cacheKey: String? = null
    var cacheGroupKey: String? = null
    var tag: String? = null
    var download: ExDownload? = null
    var responseClazz: Class<*>? = null
    var bodyContent: String?
    var isMultipart: Boolean = false
    var charset: String = DEFAULT_CHARSET
    var sequence: Int = 0
    var isCancel: Boolean = false
    var hostNameVerify = false
    var shouldCache: Boolean = false
    var sslSocketFactory: SSLSocketFactory? = null
    var followRedirect: Boolean = false

    init {
        this.what = builder.what
        this.method = builder.method
        this.remark = builder.remark
        this.callback = builder.callback
        this.queryStringParams = builder.queryStringParams
        this.bodyParams = builder.bodyParams
        this.fileParams = builder.fileParams
        this.priority = builder.priority
        this.cacheTypes = builder.cacheTypes
        this.shouldCache = builder.shouldCache
        this.bodyContent = builder.bodyContent
        this.responseClazz = builder.responseClazz
        this.isMultipart = builder.isMultipart
        // setHttpIntercept, setHttpRule and setHttpRecord must all be called before build;
        // otherwise each of these !! assertions throws NullPointerException.
        this.httpIntercept = builder.httpIntercept!!
        this.httpRule = builder.httpRule!!
        this.httpRecord = builder.httpRecord!!
        this.tag = builder.tag

        this.url = builder.url
        // The hash uses the URL before it is rewritten, plus the current time, so two requests to
        // the same URL made in different milliseconds get different log keys.
        this.logKey = ExHttpUtils.getMD5(url + System.currentTimeMillis())
        url = httpRule.ruleOfRequestUrlRewrite(url)

        // The rule's headers go in first, then the builder's headers are appended. Entries are
        // never merged, so a key given by both sources appears twice in the list.
        var headerMap: Map<String, String> = httpRule.ruleOfRequestHeader()
        // The headers initializer runs before this block and sets it to null, so a fresh list is
        // created here.
        if (this.headers == null) {
            this.headers = ArrayList()
        }
        for (key in headerMap.keys) {
            headers!!.add(Header(key, headerMap[key] as String, true))
        }

        if (builder.headers != null) {
            for (header in builder.headers!!) {
                headers!!.add(header)
            }
        }

        // Cache times and network settings come only from the rule; Builder has no way to set
        // them.
        this.cacheTimeout = httpRule.ruleOfCacheTime()
        this.cacheMaxAge = httpRule.ruleOfCacheMaxAge()

        this.connectTimeout = httpRule.ruleOfRequestTime()
        this.proxy = httpRule.ruleOfProxy()
        this.sslSocketFactory = httpRule.ruleOfSSLSocketFactory()
        this.hostNameVerify = httpRule.ruleOfHostnameVerifier()

        this.charset = httpRule.ruleOfCharset()
        // shouldCache is true only after a cache type other than NONE was added. The rule receives
        // this partly built request: the URL, headers and charset are set, but the interceptor has
        // not run yet.
        if (shouldCache) {
            cacheKey = httpRule.ruleOfCacheKey(this)
            cacheGroupKey = httpRule.ruleOfCacheGroupKey(this)
        }

        // Redirects are followed whenever the rule returns any non-null value here.
        if (httpRule.ruleOfRedirectIEx() != null) {
            followRedirect = true
        }

        // The interceptor runs last, so it sees every value the rule applied and can still change
        // them.
        httpIntercept.interceptOfRequest(this)
    }

    fun setQueue(queue: ExHttpQueue) {
        mQueue = queue
    }

    /** Property form of getRequestBody. */
    val requestBody: IExRequestBody?
        @JvmName("requestBodyOf") get() = getRequestBody()

    /**
     * Order of precedence: bodyContent, then fileParams, then bodyParams; null if none is set. For
     * example, bodyContent "a" together with file params gives only a string body.
     */
    @Throws(IOException::class)
    fun getRequestBody(): IExRequestBody? {
        if (requestBodyIEx != null) return requestBodyIEx

        if (bodyContent != null) {
            requestBodyIEx = ExStringBody(bodyContent!!, charset)
        } else if (fileParams != null) {
            val params = fileParams!!
            // Multipart is used when the flag is set or the list does not hold exactly one entry;
            // two file params, or an empty list, give multipart even when isMultipart is false.
            if (isMultipart || params.size != 1) {
                requestBodyIEx = ExMultipartBody(params, charset)
            } else {
                // A single non-multipart param is sent directly as the body
                val keyValue = params[0]
                val value = keyValue.value
                // Only File, InputStream, ByteArray and String are handled; a value of any other
                // type leaves the body null.
                if (value is File) requestBodyIEx = ExFileBody(value)
                if (value is InputStream) requestBodyIEx = ExInputStreamBody(value)
                if (value is ByteArray) {
                    val inputStream = ByteArrayInputStream(value)
                    requestBodyIEx = ExInputStreamBody(inputStream)
                }
                if (value is String) requestBodyIEx = ExStringBody(value, charset)
            }
        } else if (bodyParams != null) {
            // A URL-encoded body is used only when neither bodyContent nor fileParams is set.
            requestBodyIEx = ExUrlEncodedParamsBody(bodyParams!!, charset)
        }
        return requestBodyIEx
    }

    fun hasCacheType(cacheType: CacheType): Boolean {
        return if (cacheTypes == null) false else cacheTypes.contains(cacheType)
    }

    /**
     * Only sets the flag; the request is not removed from its queue here.
     */
    fun cancel() {
        isCancel = true
    }

    /**
     * Does nothing when setQueue was never called.
     */
    fun finish() {
        mQueue?.finish(this)
    }

    override fun compareTo(other: ExRequest): Int {
        // Ordering is entirely the ordering of Priority; requests with equal priority compare as
        // 0.
        return priority.compareTo(other.priority)
    }

    /**
     * Equality and hashCode use only the key, so two entries with the same key but different
     * values are equal. The javaClass check keeps a Header from equalling a plain KeyValue with
     * the same key.
     */
    open class KeyValue(val key: String?, val value: Any?) {
        val valueStr: String?
            get() {
                value?.let { return value.toString() }
                return null
            }

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o == null || javaClass != o.javaClass) return false
            val keyValue = o as KeyValue?
            return if (key != null)
                key == keyValue!!.key
            else keyValue!!.key == null
        }

        override fun hashCode(): Int {
            return if (key != null) key.hashCode() else 0
        }
    }

    /**
     * Both places shown that create a Header pass true for setHeader.
     */
    class Header(key: String, value: String, val setHeader: Boolean) : KeyValue(key, value)

    /**
     * Priority defaults to BG_NORMAL; each list stays null until its first add.
     */
    class Builder(var what: Int, var url: String, var method: Method, var remark: Any?, var callback: RequestCallback) {

        var priority = Priority.BG_NORMAL
        var cacheTypes: MutableList<CacheType>? = null
        var queryStringParams: MutableList<KeyValue>? = null
        var bodyParams: MutableList<KeyValue>? = null
        var fileParams: MutableList<KeyValue>? = null
        var headers: MutableList<Header>? = null
        var bodyContent: String? = null
        var responseClazz: Class<*>? = null
        var tag: String? = null
        var isMultipart: Boolean = false
        var shouldCache: Boolean = false
        var httpRule: IExHttpRule? = null
        var httpIntercept: IExHttpIntercept? = null
        var httpRecord: IExHttpRecord? = null

        fun setBodyContent(bodyContent: String): Builder {
            this.bodyContent = bodyContent
            return this
        }

        fun setHttpRule(httpRule: IExHttpRule): Builder {
            this.httpRule = httpRule
            return this
        }

        fun setHttpIntercept(httpIntercept: IExHttpIntercept): Builder {
            this.httpIntercept = httpIntercept
            return this
        }

        fun setHttpRecord(httpRecord: IExHttpRecord): Builder {
            this.httpRecord = httpRecord
            return this
        }

        fun addHeader(key: String, value: String) {
            if (this.headers == null) {
                this.headers = ArrayList()
            }
            this.headers!!.add(Header(key, value, true))
        }

        fun addCacheType(cacheType: CacheType): Builder {
            if (cacheTypes == null) cacheTypes = ArrayList()
            cacheTypes!!.add(cacheType)
            // Adding only NONE leaves shouldCache false; adding NONE and then any other type turns
            // it on.
            if (cacheType !== CacheType.NONE) shouldCache = true
            return this
        }

        fun addQueryParam(key: String, value: String): Builder {
            if (queryStringParams == null) queryStringParams = ArrayList()
            queryStringParams!!.add(KeyValue(key, value))
            return this
        }

        fun addBodyParam(key: String, value: Any): Builder {
            if (bodyParams == null) bodyParams = ArrayList()
            bodyParams!!.add(KeyValue(key, value))
            return this
        }

        fun addFileParam(key: String, value: Any): Builder {
            if (fileParams == null) fileParams = ArrayList()
            fileParams!!.add(KeyValue(key, value))
            return this
        }

        /**
         * Each call runs the full constructor again, including the rule and interceptor callbacks,
         * so repeated builds give separate requests with their own log keys.
         */
        fun build(): ExRequest {
            return ExRequest(this)
        }
    }
}

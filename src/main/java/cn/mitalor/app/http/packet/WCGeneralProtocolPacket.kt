/*
 * Holds the parts of one HTTP request and passes each part to the base packet through its getter
 * overrides. The parts are the URL, an optional header, query parameters, a body as a parameter
 * map or a raw string, file parameters and the response target. The secondary constructors only
 * choose which parts start as null. The set… methods and the property forms write the same private
 * fields, so the last write is what the getters return.
 */
package cn.mitalor.app.http.packet

import cn.mitalor.app.core.base.WCBaseProtocolPacket
import cn.mitalor.app.http.bean.WCResponse
import com.torsano.lib.http.ExHttp

/**
 * 通用数据包
 *
 */
class WCGeneralProtocolPacket(url: String,
                              queryParams: Map<String, String>?,
                              bodyParams: Map<String, *>?,
                              bodyContent: String?, response: WCResponse?,
                              callback: ExHttp.RequestCallback)
    : WCBaseProtocolPacket(callback) {

    /** 请求地址 */
    private var mUrl: String = url
    /** header */
    private var mHeader: Map<String, String>? = null
    /** 参数 */
    private var mQueryParams: Map<String, String>? = queryParams
    /** 请求参数 */
    private var mBodyParams: Map<String, *>? = bodyParams
    /** 请求内容 */
    private var mBodyContent: String? = bodyContent
    /** 文件 */
    private var mFileParams: Map<String, *>? = null
    /** Response Class 对象 */
    private var mResponse: Any? = response

    /** 构造 */
    constructor(url: String, callback: ExHttp.RequestCallback)
            : this(url, null, null, null, null, callback)

    /**
     * Each secondary constructor forwards to the primary one and passes null for every part it
     * does not take. Only the primary constructor accepts a body map and a body string together.
     */
    constructor(url: String, response: WCResponse, callback: ExHttp.RequestCallback)
            : this(url, null, null, null, response, callback)

    constructor(url: String, bodyParams: Map<String, *>, response: WCResponse, callback: ExHttp.RequestCallback)
            : this(url, null, bodyParams, null, response, callback)

    constructor(url: String, queryParams: Map<String, String>, bodyParams: Map<String, *>,
                response: WCResponse, callback: ExHttp.RequestCallback)
            : this(url, queryParams, bodyParams, null, response, callback)

    constructor(url: String, queryParams: Map<String, String>, bodyContent: String,
                response: WCResponse, callback: ExHttp.RequestCallback)
            : this(url, queryParams, null, bodyContent, response, callback)

    constructor(url: String, bodyContent: String, response: WCResponse, callback: ExHttp.RequestCallback)
            : this(url, null, null, bodyContent, response, callback)

    /** 对请求拦截 */
    override fun onInterceptOfRequest(): Boolean {
        // Returns a fixed false and does not look at any field of this packet.
        return false
    }

    /**
     * Replaces the whole header map rather than merging with it; getHeader reads the field on each
     * call, so the latest map wins.
     */
    fun setHeader(header: Map<String, String>) {
        this.mHeader = header
    }

    fun setQueryParams(queryParams: Map<String, String>) {
        mQueryParams = queryParams
    }

    fun setBodyParams(bodyParams: Map<String, *>) {
        mBodyParams = bodyParams
    }

    fun setBodyContent(bodyContent: String) {
        mBodyContent = bodyContent
    }

    fun setFileParams(fileParams: Map<String, *>) {
        mFileParams = fileParams
    }

    /**
     * Takes Any rather than WCResponse, so after construction the response target can be any
     * object, which getResponseClazz returns unchanged.
     */
    fun setResponse(response: Any) {
        this.mResponse = response
    }

    // Property forms of the setters above, as the net calls assign them.
    var header: Map<String, String>?
        @JvmName("headerOf") get() = mHeader
        /**
         * The JvmName annotations rename these accessors because the default names getHeader and
         * setHeader would clash on the JVM with the override and the setter function of the same
         * signature.
         */
        @JvmName("headerTo") set(value) { mHeader = value }

    var queryParams: Map<String, String>?
        @JvmName("queryParamsOf") get() = mQueryParams
        @JvmName("queryParamsTo") set(value) { mQueryParams = value }

    var fileParams: Map<String, *>?
        @JvmName("fileParamsOf") get() = mFileParams
        @JvmName("fileParamsTo") set(value) { mFileParams = value }

    var response: Any?
        @JvmName("responseOf") get() = mResponse
        @JvmName("responseTo") set(value) { mResponse = value }

    /** 请求地址 */
    override fun getUrl(): String {
        return this.mUrl
    }

    /** 需要添加的header */
    override fun getHeader(): Map<String, String>? {
        return this.mHeader
    }

    /** 请求地址栏参数 */
    override fun getQueryParams(): Map<String, String>? {
        return this.mQueryParams
    }

    /** 请求参数 */
    @Suppress("UNCHECKED_CAST")
    override fun getRequestOfBodyParams(): Map<String, Any>? {
        // The star-projected map is cast unchecked to Map<String, Any>?. A null field gives null.
        return this.mBodyParams as Map<String, Any>?
    }

    /** 文件 */
    @Suppress("UNCHECKED_CAST")
    override fun getFileParams(): Map<String, Any>? {
        return this.mFileParams as Map<String, Any>?
    }

    /** 请求json */
    override fun getRequestOfBodyJson(): String? {
        // The body map has its own field, so a body string and a body map can both be non-null at
        // once.
        return this.mBodyContent
    }

    /** Response Class 对象 */
    override fun getResponseClazz(): Any? {
        return this.mResponse
    }
}

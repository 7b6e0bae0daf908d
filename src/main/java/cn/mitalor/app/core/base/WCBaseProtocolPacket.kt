/*
 * Builds HTTP requests from values supplied by subclasses and hands them to WCHttp. Every public
 * request method ends in the private request or upload. Those first check onInterceptOfRequest and
 * return null when it is true. Otherwise they collect the URL, headers, params and response type
 * from the abstract getters into an ExRequest.Builder. Each request carries a WCRemark that wraps
 * the caller's remark and the current mShowErrorInfo flag, so setShowErrorInfo must be called
 * before sending to affect that request.
 */
package cn.mitalor.app.core.base

import cn.mitalor.app.core.WCHttp
import cn.mitalor.app.core.base.ible.IWCBaseRequestMethod
import cn.mitalor.app.http.bean.WCRemark
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExRequest

/**
 * [WCBaseProtocolPacket]
 * @desc 通信基类
 */
abstract class WCBaseProtocolPacket(private val mCallback: ExHttp.RequestCallback) : WCBaseNet(),
    IWCBaseRequestMethod {
    /**
     * Copied into each WCRemark built after it is set. It stays false unless setShowErrorInfo
     * changes it.
     */
    private var mShowErrorInfo = false

    fun setShowErrorInfo(showErrorInfo: Boolean) {
        mShowErrorInfo = showErrorInfo
    }

    // region ==> Http Interface Method <==
    override fun requestPost(): ExRequest? = requestPost(ExRequest.DEFAULT_WHAT, null)

    /**
     * Always sent with cache type NONE. The remark is wrapped by buildRemark, not passed through
     * as is.
     */
    override fun requestPost(what: Int, remark: Any?): ExRequest? {
        return request(what, ExHttp.Method.POST, ExHttp.CacheType.NONE, remark)
    }

    override fun requestGet(): ExRequest? = requestGet(ExRequest.DEFAULT_WHAT, null)

    fun requestGet(what: Int): ExRequest? = requestGet(what, null)

    fun requestPost(what: Int): ExRequest? = requestPost(what, null)

    /**
     * Same path as requestPost, only with GET, and likewise uncached.
     */
    override fun requestGet(what: Int, remark: Any?): ExRequest? {
        return request(what, ExHttp.Method.GET, ExHttp.CacheType.NONE, remark)
    }

    override fun upload(): ExRequest? = upload(ExRequest.DEFAULT_WHAT, null)

    override fun upload(what: Int, remark: Any?): ExRequest? {
        // && short-circuits, so onInterceptOfRequest is only asked once the callback is an
        // ExHttp.UploadCallback. Failing either check returns null and sends nothing.
        if ((mCallback is ExHttp.UploadCallback) && !onInterceptOfRequest()) {
            val builder = ExRequest.Builder(
                what,
                this.getUrl(),
                ExHttp.Method.POST,
                buildRemark(remark),
                this.mCallback
            )
            this.getHeader()?.apply {
                this.forEach { entry -> builder.addHeader(entry.key, entry.value) }
            }
            // Uploads are always multipart POST. The body getters getRequestOfBodyParams and
            // getRequestOfBodyJson are not read on this path.
            builder.isMultipart = true
            this.getQueryParams()?.apply {
                this.keys.forEach { key ->
                    val value: String? = this[key]
                    // Null lookups are skipped, so a map {a=1, b=null} adds only a.
                    if (value != null) {
                        builder.addQueryParam(key, value)
                    }
                }
            }
            this.getFileParams()?.apply {
                this.keys.forEach { key ->
                    val value: Any? = this[key]
                    if (value != null) {
                        builder.addFileParam(key, value)
                    }
                }
            }
            //build generics
            this.getResponseClazz()?.apply {
                builder.responseClazz = this.javaClass
            }
            return upload(builder = builder)
        }
        return null
    }
    // endregion

    // region ==> Private Http Request Method <==
    private fun request(what: Int, method: ExHttp.Method, cacheType: ExHttp.CacheType, remark: Any?): ExRequest? {
        // An intercepted request builds nothing and returns null, the same value as a request that
        // was never made.
        return if (this.onInterceptOfRequest()) {
            null
        } else {
            val builder = WCHttp.builderOfRequest(
                what = what,
                url = this.getUrl(),
                method = method,
                queryParams = this.getQueryParams(),
                bodyParams = this.getRequestOfBodyParams(),
                bodyContent = this.getRequestOfBodyJson(),
                cacheTypes = ArrayList<ExHttp.CacheType>().apply { this.add(cacheType) },
                remark = buildRemark(remark),
                callback = this.mCallback
            )
            //build generics
            this.getResponseClazz()?.apply { builder.responseClazz = this.javaClass }
            // Headers are added after WCHttp.builderOfRequest has built the builder. A null map
            // adds none.
            this.getHeader()?.apply {
                this.forEach { entry -> builder.addHeader(entry.key, entry.value) }
            }
            request(builder)
        }
    }

    private fun request(builder: ExRequest.Builder): ExRequest? {
        return WCHttp.request(builder)
    }

    private fun upload(builder: ExRequest.Builder): ExRequest? {
        return WCHttp.upload(builder)
    }

    /**
     * A new WCRemark is made on each call, so a later setShowErrorInfo does not change requests
     * already built.
     */
    private fun buildRemark(remark: Any?): WCRemark = WCRemark().apply {
        this.content = remark
        this.showErrorInfo = mShowErrorInfo
    }
    // endregion

    // region ==> Abstract Http Params Method <==
    protected abstract fun getUrl(): String
    /**
     * When one of these nullable getters returns null, nothing of that kind is added to the
     * request.
     */
    protected abstract fun getHeader(): Map<String, String>?
    protected abstract fun getQueryParams(): Map<String, String>?
    protected abstract fun getRequestOfBodyParams(): Map<String, Any>?
    protected abstract fun getRequestOfBodyJson(): String?
    protected abstract fun getFileParams(): Map<String, Any>?
    protected abstract fun getResponseClazz(): Any?
    protected abstract fun onInterceptOfRequest(): Boolean
    // endregion

}

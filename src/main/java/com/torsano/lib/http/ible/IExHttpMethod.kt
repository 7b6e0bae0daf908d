/*
 * Declares the calling surface for HTTP work: execute and request overloads send form parameters
 * or raw body content, download fetches files, and upload sends files, each call returning an
 * ExRequest. In each family, one form takes every parameter and the others take fewer or different
 * arguments, such as dropping query parameters, body parameters, raw content or cache type.
 * Overloads differ only by arity and parameter types, so the static type of an argument decides
 * which slot it fills. Every call carries an integer tag what and a non-null remark.
 */
package com.torsano.lib.http.ible

import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExRequest

import java.io.File

/**
 * class: Ex请求的接口
 *
 * 各种请求的参数的组合
 */
interface IExHttpMethod {
    /**
     * 最终请求执行
     * @param method 请求类型
     * @param url 请求接口
     * @param queryParams ?key=value&key=value 请求参数列表
     * @param bodyParams 请求参数
     * @param bodyContent 请求体内容
     */
    fun execute(what: Int,
                url: String,
                method: ExHttp.Method,
                queryParams: Map<String, String>,
                bodyParams: Map<String, Any>,
                bodyContent: String,
                cacheType: ExHttp.CacheType,
                remark: Any, callback: ExHttp.RequestCallback): ExRequest

    //region==================================================[基础请求]===
    fun execute(what: Int,
                url: String, method: ExHttp.Method, bodyParams: Map<String, Any>,
                cacheType: ExHttp.CacheType, remark: Any, callback: ExHttp.RequestCallback): ExRequest

    /**
     * Use this form to send query parameters with a cache type: Map's value type is covariant, so
     * a Map<String, String> passed to the single-map overload above binds to bodyParams instead.
     */
    fun execute(what: Int,
                url: String, method: ExHttp.Method, queryParams: Map<String, String>, bodyParams: Map<String, Any>,
                cacheType: ExHttp.CacheType, remark: Any, callback: ExHttp.RequestCallback): ExRequest

    /**
     * Smallest execute: no parameters, body content or cache type; its five arguments keep it
     * apart from the six-argument body-parameter form below.
     */
    fun execute(what: Int,
                url: String, method: ExHttp.Method, remark: Any, callback: ExHttp.RequestCallback): ExRequest

    /**
     * Form parameters without a cache type; a Map<String, String> given here also binds to
     * bodyParams, not to query parameters.
     */
    fun execute(what: Int,
                url: String, method: ExHttp.Method, bodyParams: Map<String, Any>,
                remark: Any, callback: ExHttp.RequestCallback): ExRequest

    /**
     * Query and body parameters without a cache type; the maps are positional, query first, and a
     * swapped pair compiles only if the body map has String values.
     */
    fun execute(what: Int,
                url: String, method: ExHttp.Method, queryParams: Map<String, String>, bodyParams: Map<String, Any>,
                remark: Any, callback: ExHttp.RequestCallback): ExRequest
    //endregion

    //region==================================================[发送非表单数据][Raw]===
    /**
     * 发送非表单数据[有缓存]
     */
    fun execute(what: Int,
                url: String,
                method: ExHttp.Method,
                queryParams: Map<String, String>,
                bodyContent: String,
                cacheType: ExHttp.CacheType,
                remark: Any, callback: ExHttp.RequestCallback): ExRequest

    /**
     * Raw body content with a cache type and no query parameters; a String in the fourth slot
     * selects these raw forms over the body-parameter ones.
     */
    fun execute(what: Int,
                url: String, method: ExHttp.Method, bodyContent: String,
                cacheType: ExHttp.CacheType, remark: Any, callback: ExHttp.RequestCallback): ExRequest

    /**
     * 发送非表单数据[无缓存]
     */
    fun execute(what: Int,
                url: String, method: ExHttp.Method, bodyContent: String,
                remark: Any, callback: ExHttp.RequestCallback): ExRequest

    /**
     * Raw body content with query parameters but no cache type.
     */
    fun execute(what: Int,
                url: String, method: ExHttp.Method, queryParams: Map<String, String>,
                bodyContent: String,
                remark: Any, callback: ExHttp.RequestCallback): ExRequest
    //endregion

    fun request(what: Int,
                url: String,
                method: ExHttp.Method,
                queryParams: Map<String, String>,
                bodyParams: Map<String, Any>,
                bodyContent: String,
                cacheType: ExHttp.CacheType,
                remark: Any, callback: ExHttp.RequestCallback): ExRequest

    //region==================================================[请求]===
    fun request(what: Int,
                url: String, method: ExHttp.Method, bodyParams: Map<String, Any>,
                cacheType: ExHttp.CacheType, remark: Any, callback: ExHttp.RequestCallback): ExRequest

    /**
     * Same parameter list as the matching execute form; the Map covariance rule applies to
     * request's single-map overloads too.
     */
    fun request(what: Int,
                url: String, method: ExHttp.Method, queryParams: Map<String, String>, bodyParams: Map<String, Any>,
                cacheType: ExHttp.CacheType, remark: Any, callback: ExHttp.RequestCallback): ExRequest

    /**
     * Same as the smallest execute form: only tag, URL, method, remark and callback.
     */
    fun request(what: Int,
                url: String, method: ExHttp.Method, remark: Any, callback: ExHttp.RequestCallback): ExRequest

    /**
     * Body parameters without cache type; any single map given here lands in bodyParams.
     */
    fun request(what: Int,
                url: String, method: ExHttp.Method, bodyParams: Map<String, Any>,
                remark: Any, callback: ExHttp.RequestCallback): ExRequest

    /**
     * Query and body parameters without cache type, in the same positional order as the matching
     * execute form.
     */
    fun request(what: Int,
                url: String,
                method: ExHttp.Method,
                queryParams: Map<String, String>,
                bodyParams: Map<String, Any>,
                remark: Any,
                callback: ExHttp.RequestCallback): ExRequest
    //endregion

    //region==================================================[请求][Raw]===
    /**
     * 发送非表单数据[有缓存]
     */
    fun request(what: Int, url: String, method: ExHttp.Method,
                queryParams: Map<String, String>,
                bodyContent: String,
                cacheType: ExHttp.CacheType, remark: Any, callback: ExHttp.RequestCallback): ExRequest

    /**
     * Raw body content with a cache type and no query parameters.
     */
    fun request(what: Int,
                url: String, method: ExHttp.Method, bodyContent: String,
                cacheType: ExHttp.CacheType, remark: Any, callback: ExHttp.RequestCallback): ExRequest

    /**
     * 发送非表单数据[无缓存]
     */
    fun request(what: Int,
                url: String, method: ExHttp.Method, bodyContent: String,
                remark: Any, callback: ExHttp.RequestCallback): ExRequest

    /**
     * Raw body content plus query parameters, with no cache type.
     */
    fun request(what: Int,
                url: String, method: ExHttp.Method, queryParams: Map<String, String>,
                bodyContent: String,
                remark: Any, callback: ExHttp.RequestCallback): ExRequest
    //endregion

    fun download(what: Int,
                 url: String,
                 queryParams: Map<String, String>,
                 name: String,
                 saveFilePath: String,
                 ext: String, remark: Any, callback: ExHttp.DownloadCallback): ExRequest

    //region==================================================[基础下载]===
    fun download(what: Int,
                 url: String,
                 file: File, remark: Any, callback: ExHttp.DownloadCallback): ExRequest

    /**
     * Download with only a URL; the caller gives no target file, folder, name or extension.
     */
    fun download(what: Int,
                 url: String, remark: Any, callback: ExHttp.DownloadCallback): ExRequest

    /**
     * Download with query parameters to a caller-chosen File instead of the name, folder and
     * extension of the full form.
     */
    fun download(what: Int,
                 url: String,
                 queryParams: Map<String, String>,
                 file: File, remark: Any, callback: ExHttp.DownloadCallback): ExRequest

    /**
     * Download with query parameters and no target location.
     */
    fun download(what: Int,
                 url: String,
                 queryParams: Map<String, String>, remark: Any, callback: ExHttp.DownloadCallback): ExRequest
    //endregion

    //region==================================================[默认下载]===
    /**
     * 下载一个文件到指定文件夹下
     *
     * @param what         请求标识
     * @param name         需要保存的文件名字
     * @param saveFilePath 需要保存到的文件夹
     * @param ext          扩展名
     * @param callback     回调
     */
    fun download(what: Int,
                 url: String,
                 name: String,
                 saveFilePath: String,
                 ext: String, remark: Any, callback: ExHttp.DownloadCallback): ExRequest
    //endregion

    /**
     * 上传文件模式
     */
    fun upload(what: Int,
               url: String, queryParams: Map<String, String>, files: Map<String, File>, remark: Any, callback: ExHttp.UploadCallback): ExRequest

    //region==================================================[基础上传]===
    fun upload(what: Int,
               url: String, file: File, remark: Any, callback: ExHttp.UploadCallback): ExRequest

    /**
     * Uploads one file along with query parameters; no field name is passed for it, unlike the
     * fileName forms.
     */
    fun upload(what: Int,
               url: String, queryParams: Map<String, String>, file: File, remark: Any, callback: ExHttp.UploadCallback): ExRequest

    /**
     * Uploads a list of files under the single field name fileName, without query parameters.
     */
    fun upload(what: Int,
               url: String, fileName: String, files: List<File>, remark: Any, callback: ExHttp.UploadCallback): ExRequest

    /**
     * Uploads files from a map pairing each String key with one File; a map cannot hold a key
     * twice, so use the list form for several files under one name.
     */
    fun upload(what: Int,
               url: String, files: Map<String, File>, remark: Any, callback: ExHttp.UploadCallback): ExRequest
    //endregion


    //region==================================================[默认上传]===
    /**
     * 上传文件
     *
     * @param what        请求标识
     * @param fileName    上传的file文件键(如:file,avatar)
     * @param queryParams 上传的时候文件同时具备的参数 for:key=value&key=value...
     * @param files       上传的文件
     * @param callback    上传回调
     */
    fun upload(what: Int,
               url: String, queryParams: Map<String, String>, fileName: String, files: List<File>, remark: Any, callback: ExHttp.UploadCallback): ExRequest
    //endregion
}

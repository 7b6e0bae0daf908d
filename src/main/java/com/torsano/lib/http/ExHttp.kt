/*
 * Turns many convenience overloads for plain requests, downloads and uploads into
 * ExRequest.Builder objects. Each builder is then finished through one shared path: it gets the
 * interceptor, rule and record supplied by a subclass, is built, logged and handed to a queue.
 * Request overloads all go through builderOfRequest, which fills cache types (NONE by default),
 * query params, form params and raw body content. Download overloads first make an ExDownload from
 * a File, from name/path/ext, or from defaults; upload overloads first normalise files into a map
 * of names to file lists. The class keeps no fields, so every send and every queue getter asks the
 * abstract buildHttpRule() again.
 */
package com.torsano.lib.http

import com.torsano.lib.http.entry.ExDownload
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.ible.IExHttpIntercept
import com.torsano.lib.http.ible.IExHttpMethod
import com.torsano.lib.http.ible.IExHttpRecord
import com.torsano.lib.http.ible.IExHttpRule
import com.torsano.lib.http.tool.ExHttpLog
import com.torsano.lib.http.tool.ExHttpQueue
import java.io.File

/**
 * 功能：网络框架
 */
@Suppress("unused")
abstract class ExHttp : IExHttpMethod {
    //------------------------------------------------------------//
    //--                        请求                               --//
    //------------------------------------------------------------//

    override fun request(
        what: Int,
        url: String,
        method: Method,
        remark: Any,
        callback: RequestCallback
    ): ExRequest {
        // Null in every optional slot means builderOfRequest adds no params or body and falls back
        // to the single cache type NONE. request(builder) then queues the result with add.
        return request(
            builderOfRequest(
                what,
                url,
                method,
                null,
                null,
                null,
                null,
                remark,
                callback
            )
        )
    }

    /**
     * Form-body overload: the map fills the bodyParams slot of builderOfRequest, while queryParams
     * stays null.
     */
    override fun request(
        what: Int,
        url: String,
        method: Method,
        bodyParams: Map<String, Any>,
        remark: Any,
        callback: RequestCallback
    ): ExRequest {
        // queryParams, bodyContent and cacheTypes stay null, so NONE is the only cache type
        // recorded.
        return request(
            builderOfRequest(
                what,
                url,
                method,
                null,
                bodyParams,
                null,
                null,
                remark,
                callback
            )
        )
    }

    /**
     * Same as the form overload, but with a cache type chosen by the caller.
     */
    override fun request(
        what: Int,
        url: String,
        method: Method,
        bodyParams: Map<String, Any>,
        cacheType: CacheType,
        remark: Any,
        callback: RequestCallback
    ): ExRequest {
        // The single cacheType is wrapped in a one-element list, so the NONE default is skipped.
        // Passing CacheType.NONE here therefore gives the same cache list as leaving it out.
        return request(
            builderOfRequest(
                what,
                url,
                method,
                null,
                bodyParams,
                null,
                arrayListOf(cacheType),
                remark,
                callback
            )
        )
    }

    /**
     * Query map goes to the URL slot and form map to the body slot. With no cache type given, the
     * list defaults to NONE.
     */
    override fun request(
        what: Int,
        url: String,
        method: Method,
        queryParams: Map<String, String>,
        bodyParams: Map<String, Any>,
        remark: Any,
        callback: RequestCallback
    ): ExRequest {
        // Only bodyContent and cacheTypes are left null here.
        return request(
            builderOfRequest(
                what,
                url,
                method,
                queryParams,
                bodyParams,
                null,
                null,
                remark,
                callback
            )
        )
    }

    /**
     * Query and form maps plus one explicit cache type.
     */
    override fun request(
        what: Int,
        url: String,
        method: Method,
        queryParams: Map<String, String>,
        bodyParams: Map<String, Any>,
        cacheType: CacheType,
        remark: Any,
        callback: RequestCallback
    ): ExRequest {
        // Query map, form map and a one-element cache list fill their slots; only bodyContent
        // stays null.
        return request(
            builderOfRequest(
                what,
                url,
                method,
                queryParams,
                bodyParams,
                null,
                arrayListOf(cacheType),
                remark,
                callback
            )
        )
    }

    /**
     * Raw-string body overload: the string reaches setBodyContent and both maps stay null.
     */
    override fun request(
        what: Int,
        url: String,
        method: Method,
        bodyContent: String,
        remark: Any,
        callback: RequestCallback
    ): ExRequest {
        // bodyContent sits in the sixth slot of builderOfRequest, after the two map slots.
        return request(
            builderOfRequest(
                what,
                url,
                method,
                null,
                null,
                bodyContent,
                null,
                remark,
                callback
            )
        )
    }

    /**
     * Raw body with an explicit cache type.
     */
    override fun request(
        what: Int,
        url: String,
        method: Method,
        bodyContent: String,
        cacheType: CacheType,
        remark: Any,
        callback: RequestCallback
    ): ExRequest {
        // A one-element cache list replaces the NONE default.
        return request(
            builderOfRequest(
                what,
                url,
                method,
                null,
                null,
                bodyContent,
                arrayListOf(cacheType),
                remark,
                callback
            )
        )
    }

    /**
     * Query map in the URL plus a raw string body; no form params.
     */
    override fun request(
        what: Int,
        url: String,
        method: Method,
        queryParams: Map<String, String>,
        bodyContent: String,
        remark: Any,
        callback: RequestCallback
    ): ExRequest {
        // bodyParams is null, so addBodyParam is never called for this overload.
        return request(
            builderOfRequest(
                what,
                url,
                method,
                queryParams,
                null,
                bodyContent,
                null,
                remark,
                callback
            )
        )
    }

    /**
     * Query map, raw body and one cache type.
     */
    override fun request(
        what: Int,
        url: String,
        method: Method,
        queryParams: Map<String, String>,
        bodyContent: String,
        cacheType: CacheType,
        remark: Any,
        callback: RequestCallback
    ): ExRequest {
        // Only the bodyParams slot stays null.
        return request(
            builderOfRequest(
                what,
                url,
                method,
                queryParams,
                null,
                bodyContent,
                arrayListOf(cacheType),
                remark,
                callback
            )
        )
    }

    /**
     * Only request overload that fills all four optional slots. builderOfRequest applies them in
     * this order: cache types, query params, form params, body content. Whether form params and
     * raw content can coexist is decided inside ExRequest.Builder.
     */
    override fun request(
        what: Int,
        url: String,
        method: Method,
        queryParams: Map<String, String>,
        bodyParams: Map<String, Any>,
        bodyContent: String,
        cacheType: CacheType,
        remark: Any,
        callback: RequestCallback
    ): ExRequest {
        // Every optional slot is non-null here, so no defaults apply.
        return request(
            builderOfRequest(
                what,
                url,
                method,
                queryParams,
                bodyParams,
                bodyContent,
                arrayListOf(cacheType),
                remark,
                callback
            )
        )
    }


    /**
     * The execute overloads mirror the request overloads slot for slot. The only difference is
     * that they end in execute(builder), which passes the request to the queue's execute instead
     * of add.
     */
    override fun execute(
        what: Int,
        url: String,
        method: Method,
        remark: Any,
        callback: RequestCallback
    ): ExRequest {
        // All optional slots are null, so only the NONE cache type is set.
        return execute(
            builderOfRequest(
                what,
                url,
                method,
                null,
                null,
                null,
                null,
                remark,
                callback
            )
        )
    }

    /**
     * Form-body counterpart of the queued overload.
     */
    override fun execute(
        what: Int,
        url: String,
        method: Method,
        bodyParams: Map<String, Any>,
        remark: Any,
        callback: RequestCallback
    ): ExRequest {
        // The map goes to the bodyParams slot.
        return execute(
            builderOfRequest(
                what,
                url,
                method,
                null,
                bodyParams,
                null,
                null,
                remark,
                callback
            )
        )
    }

    /**
     * Form body with an explicit cache type.
     */
    override fun execute(
        what: Int,
        url: String,
        method: Method,
        bodyParams: Map<String, Any>,
        cacheType: CacheType,
        remark: Any,
        callback: RequestCallback
    ): ExRequest {
        // The one-element cache list replaces NONE.
        return execute(
            builderOfRequest(
                what,
                url,
                method,
                null,
                bodyParams,
                null,
                arrayListOf(cacheType),
                remark,
                callback
            )
        )
    }

    /**
     * Query and form maps, cache default NONE.
     */
    override fun execute(
        what: Int,
        url: String,
        method: Method,
        queryParams: Map<String, String>,
        bodyParams: Map<String, Any>,
        remark: Any,
        callback: RequestCallback
    ): ExRequest {
        // Same slots as the matching request overload.
        return execute(
            builderOfRequest(
                what,
                url,
                method,
                queryParams,
                bodyParams,
                null,
                null,
                remark,
                callback
            )
        )
    }

    /**
     * Query map, form map and an explicit cache type.
     */
    override fun execute(
        what: Int,
        url: String,
        method: Method,
        queryParams: Map<String, String>,
        bodyParams: Map<String, Any>,
        cacheType: CacheType,
        remark: Any,
        callback: RequestCallback
    ): ExRequest {
        // Only bodyContent stays null.
        return execute(
            builderOfRequest(
                what,
                url,
                method,
                queryParams,
                bodyParams,
                null,
                arrayListOf(cacheType),
                remark,
                callback
            )
        )
    }

    /**
     * Raw string body, no maps.
     */
    override fun execute(
        what: Int,
        url: String,
        method: Method,
        bodyContent: String,
        remark: Any,
        callback: RequestCallback
    ): ExRequest {
        // bodyContent fills the sixth slot.
        return execute(
            builderOfRequest(
                what,
                url,
                method,
                null,
                null,
                bodyContent,
                null,
                remark,
                callback
            )
        )
    }

    /**
     * Raw body with an explicit cache type.
     */
    override fun execute(
        what: Int,
        url: String,
        method: Method,
        bodyContent: String,
        cacheType: CacheType,
        remark: Any,
        callback: RequestCallback
    ): ExRequest {
        // The one-element cache list replaces NONE.
        return execute(
            builderOfRequest(
                what,
                url,
                method,
                null,
                null,
                bodyContent,
                arrayListOf(cacheType),
                remark,
                callback
            )
        )
    }

    /**
     * Query map plus raw body.
     */
    override fun execute(
        what: Int,
        url: String,
        method: Method,
        queryParams: Map<String, String>,
        bodyContent: String,
        remark: Any,
        callback: RequestCallback
    ): ExRequest {
        // bodyParams stays null.
        return execute(
            builderOfRequest(
                what,
                url,
                method,
                queryParams,
                null,
                bodyContent,
                null,
                remark,
                callback
            )
        )
    }

    /**
     * Query map, raw body and a cache type.
     */
    override fun execute(
        what: Int,
        url: String,
        method: Method,
        queryParams: Map<String, String>,
        bodyContent: String,
        cacheType: CacheType,
        remark: Any,
        callback: RequestCallback
    ): ExRequest {
        // Only the bodyParams slot is null.
        return execute(
            builderOfRequest(
                what,
                url,
                method,
                queryParams,
                null,
                bodyContent,
                arrayListOf(cacheType),
                remark,
                callback
            )
        )
    }

    /**
     * Only execute overload that fills all four optional slots.
     */
    override fun execute(
        what: Int,
        url: String,
        method: Method,
        queryParams: Map<String, String>,
        bodyParams: Map<String, Any>,
        bodyContent: String,
        cacheType: CacheType,
        remark: Any,
        callback: RequestCallback
    ): ExRequest {
        // No defaults apply, since every slot is given.
        return execute(
            builderOfRequest(
                what,
                url,
                method,
                queryParams,
                bodyParams,
                bodyContent,
                arrayListOf(cacheType),
                remark,
                callback
            )
        )
    }


    //------------------------------------------------------------//
    //--                        下载                               --//
    //------------------------------------------------------------//

    override fun download(
        what: Int,
        url: String,
        remark: Any,
        callback: DownloadCallback
    ): ExRequest {
        // With no file or name given, builderOfDownload(null, null, null, null) substitutes the
        // ExDownload default name, save name, path and extension.
        return download(
            builderOfDownload(
                what,
                url,
                null,
                builderOfDownload(null, null, null, null),
                remark,
                callback
            )
        )
    }

    /**
     * Adds query params to the default-target download.
     */
    override fun download(
        what: Int,
        url: String,
        queryParams: Map<String, String>,
        remark: Any,
        callback: DownloadCallback
    ): ExRequest {
        // The query map is copied entry by entry into the URL params by builderOfDownload.
        return download(
            builderOfDownload(
                what,
                url,
                queryParams,
                builderOfDownload(null, null, null, null),
                remark,
                callback
            )
        )
    }

    /**
     * The save target comes from the File through the ExDownload helpers.
     */
    override fun download(
        what: Int,
        url: String,
        file: File,
        remark: Any,
        callback: DownloadCallback
    ): ExRequest {
        // builderOfDownload(file) derives name, save name, directory and extension from the file.
        return download(
            builderOfDownload(
                what,
                url,
                null,
                builderOfDownload(file),
                remark,
                callback
            )
        )
    }

    /**
     * File-based target plus query params.
     */
    override fun download(
        what: Int,
        url: String,
        queryParams: Map<String, String>,
        file: File,
        remark: Any,
        callback: DownloadCallback
    ): ExRequest {
        // queryParams is non-null here, so it is copied into the URL.
        return download(
            builderOfDownload(
                what,
                url,
                queryParams,
                builderOfDownload(file),
                remark,
                callback
            )
        )
    }

    /**
     * The caller gives name, directory and extension directly instead of a File.
     */
    override fun download(
        what: Int,
        url: String,
        name: String,
        saveFilePath: String,
        ext: String,
        remark: Any,
        callback: DownloadCallback
    ): ExRequest {
        // The second argument is also name, so saveName equals name for this overload.
        return download(
            builderOfDownload(
                what,
                url,
                null,
                builderOfDownload(name, name, saveFilePath, ext),
                remark,
                callback
            )
        )
    }

    /**
     * Explicit name, path and extension plus query params.
     */
    override fun download(
        what: Int,
        url: String,
        queryParams: Map<String, String>,
        name: String,
        saveFilePath: String,
        ext: String,
        remark: Any,
        callback: DownloadCallback
    ): ExRequest {
        // As above, name is passed as both the download name and the save name.
        return download(
            builderOfDownload(
                what,
                url,
                queryParams,
                builderOfDownload(name, name, saveFilePath, ext),
                remark,
                callback
            )
        )
    }


    //------------------------------------------------------------//
    //--                        上传                               --//
    //------------------------------------------------------------//

    override fun upload(
        what: Int,
        url: String,
        files: Map<String, File>,
        remark: Any,
        callback: UploadCallback
    ): ExRequest {
        // builderOfUpload(files) re-keys the map by each File's own name, so the caller's keys are
        // not used as field names.
        return upload(
            builderOfUpload(
                what,
                url,
                null,
                builderOfUpload(files),
                remark,
                callback
            )
        )
    }

    /**
     * Query params plus a map of files, re-keyed by file name.
     */
    override fun upload(
        what: Int,
        url: String,
        queryParams: Map<String, String>,
        files: Map<String, File>,
        remark: Any,
        callback: UploadCallback
    ): ExRequest {
        // queryParams is copied into the URL before the files are added.
        return upload(
            builderOfUpload(
                what,
                url,
                queryParams,
                builderOfUpload(files),
                remark,
                callback
            )
        )
    }

    /**
     * Single-file overload: the file is keyed by its own name.
     */
    override fun upload(
        what: Int,
        url: String,
        file: File,
        remark: Any,
        callback: UploadCallback
    ): ExRequest {
        // A fresh single-entry map feeds the re-keying builder.
        val result = hashMapOf<String, File>()
        // The key is the file's name, which builderOfUpload(files) would use anyway.
        result[file.name] = file
        // After re-keying, the upload carries one field whose name is file.name.
        return upload(
            builderOfUpload(
                what,
                url,
                null,
                builderOfUpload(result),
                remark,
                callback
            )
        )
    }

    /**
     * Single file plus query params.
     */
    override fun upload(
        what: Int,
        url: String,
        queryParams: Map<String, String>,
        file: File,
        remark: Any,
        callback: UploadCallback
    ): ExRequest {
        // A single-entry map keyed by file name, as in the overload above.
        val result = hashMapOf<String, File>()
        // The key matches the one that builderOfUpload(files) produces.
        result[file.name] = file
        // Query params go into the URL and the one file into the upload.
        return upload(
            builderOfUpload(
                what,
                url,
                queryParams,
                builderOfUpload(result),
                remark,
                callback
            )
        )
    }

    /**
     * Several files under one field name. The list is used as is, without the re-keying done by
     * builderOfUpload(files).
     */
    override fun upload(
        what: Int,
        url: String,
        fileName: String,
        files: List<File>,
        remark: Any,
        callback: UploadCallback
    ): ExRequest {
        // The map type already matches what the upload builder expects, so no conversion step is
        // needed.
        val result = hashMapOf<String, List<File>>()
        // Every file in the list is sent under fileName. An empty list adds no file params.
        result[fileName] = files
        // result is passed straight through as the files argument.
        return upload(
            builderOfUpload(
                what,
                url,
                null,
                result,
                remark,
                callback
            )
        )
    }

    /**
     * The same list-under-one-name upload, plus query params.
     */
    override fun upload(
        what: Int,
        url: String,
        queryParams: Map<String, String>,
        fileName: String,
        files: List<File>,
        remark: Any,
        callback: UploadCallback
    ): ExRequest {
        // The map is built the same way as in the overload above.
        val result = hashMapOf<String, List<File>>()
        // The caller's fileName becomes the field for every file.
        result[fileName] = files
        // Query params and files are both applied by the builder.
        return upload(
            builderOfUpload(
                what,
                url,
                queryParams,
                result,
                remark,
                callback
            )
        )
    }


    /** 请求参数构造 */
    fun builderOfRequest(
        what: Int,
        url: String,
        method: Method,
        queryParams: Map<String, String>?,
        bodyParams: Map<String, Any>?,
        bodyContent: String?,
        cacheTypes: List<CacheType>?,
        remark: Any?,
        callback: RequestCallback
    ): ExRequest.Builder {
        // The builder receives the fixed fields first. The apply block then adds the optional
        // parts, skipping any that are null.
        return ExRequest.Builder(what, url, method, remark, callback).apply {
            /** 请求缓存类型 */
            if (cacheTypes != null) {
                // Each listed type is added in list order. An empty, non-null list adds nothing,
                // so NONE is not added either.
                cacheTypes.forEach { addCacheType(it) }
            } else {
                // A null list always yields exactly one cache type, NONE.
                addCacheType(CacheType.NONE)
            }
            /** 请求参数：QueryParams - URL里的参数 */
            queryParams?.let {
                // Entries are copied one by one through addQueryParam; each value is looked up
                // again by key and skipped if that lookup gives null.
                it.keys.forEach { key -> it[key]?.let { value -> addQueryParam(key, value) } }
            }
            /** 请求参数：FormParams - Body表单里的参数 */
            bodyParams?.let {
                // Form params are copied the same way, through addBodyParam.
                it.keys.forEach { key -> it[key]?.let { value -> addBodyParam(key, value) } }
            }
            /** 请求参数：BodyContent - Body内容 */
            bodyContent?.let {
                // Body content is set only when a string was given. An empty string is still set.
                setBodyContent(bodyContent)
            }
        }
    }

    /** 根据文件构造下载实体 */
    fun builderOfDownload(file: File): ExDownload {
        // name and rule both come from getName, so the save name matches the download name.
        val name = ExDownload.getName(file)
        // Passed as the saveName argument below.
        val rule = ExDownload.getName(file)
        // Directory part of the target, as returned by the ExDownload helper.
        val dirs = ExDownload.getSaveFilePath(file)
        // Extension of the target file, as returned by the ExDownload helper.
        val ext = ExDownload.getExt(file)
        // Goes through the nullable overload, so any null from the helpers falls back to its
        // default.
        return builderOfDownload(name, rule, dirs, ext)
    }

    /** 构造下载实体，空值使用默认值 */
    fun builderOfDownload(
        name: String?, saveName: String?,
        saveFilePath: String?, ext: String?
    ): ExDownload {
        // Each null falls back to its own default independently. For example ("a", null, null,
        // null) keeps name "a" and uses the defaults for save name, path and extension.
        return ExDownload.Builder(
            name ?: ExDownload.CONSTANT_DEFAULT_NAME,
            saveName ?: ExDownload.CONSTANT_DEFAULT_NAME,
            saveFilePath ?: ExDownload.CONSTANT_DEFAULT_PATH,
            ext ?: ExDownload.CONSTANT_DEFAULT_EXT
        ).builder()
    }

    /** 下载参数构造 */
    fun builderOfDownload(
        what: Int,
        url: String,
        queryParams: Map<String, String>?,
        download: ExDownload,
        remark: Any,
        callback: DownloadCallback
    ): ExRequest.Builder {
        // The method is fixed to POST for every download, and no body params are added here.
        return ExRequest.Builder(
            what, url,
            Method.POST, remark, callback
        ).apply {
            /************* 添加请求参数 *************/
            /** 请求参数：QueryParams - URL里的参数 */
            queryParams?.let { params ->
                params.keys.forEach { key ->
                    params[key]?.let { value ->
                        addQueryParam(key, value)
                    }
                }
            }
        }.also { builder ->
            /************* 初始下载实体 *************/
            builder.build().apply {
                // The ExDownload is attached to the ExRequest returned by this build() call,
                // before the builder itself is returned to the caller.
                this.download = download
            }
        }
    }

    /** 将文件映射转换为以文件名为键的上传文件列表 */
    fun builderOfUpload(files: Map<String, File>): MutableMap<String, MutableList<File>> {
        // The result maps each file name to a one-element mutable list.
        val uploads = hashMapOf<String, MutableList<File>>()
        // The first pass collects the values into a flat list and drops any key whose lookup gives
        // null.
        val uploadsTmp = mutableListOf<File>().also { list ->
            files.keys.forEach { key ->
                if (files[key] != null) {
                    // The !! follows a non-null check on the same key.
                    list.add(files[key]!!)
                }
            }
        }
        // The second pass keys each file by File.name. Two files with the same name, such as
        // /x/photo.jpg and /y/photo.jpg, end up as one "photo.jpg" entry, holding whichever comes
        // later in the source map's key order.
        uploadsTmp.forEach {
            // Each write replaces the list; it never appends to it.
            uploads[it.name] = mutableListOf(it)
        }
        // An empty input map returns an empty map, so no files are added.
        return uploads
    }

    /** 上传参数构造 */
    fun builderOfUpload(
        what: Int,
        url: String,
        queryParams: Map<String, String>?,
        files: Map<String, List<File>>,
        remark: Any,
        callback: UploadCallback
    ): ExRequest.Builder {
        // Uploads are also fixed to POST. Query params go into the URL, and each file is added
        // with addFileParam under its map key, so a key with three files makes three calls with
        // the same key.
        return ExRequest.Builder(
            what, url,
            Method.POST, remark, callback
        ).apply {
            /************* 添加请求参数 *************/
            /** 请求参数：QueryParams - URL里的参数 */
            queryParams?.let { params ->
                params.keys.forEach { key ->
                    params[key]?.let { value ->
                        addQueryParam(key, value)
                    }
                }
            }
            /************* 添加上传文件 *************/
            /** 上传文件 */
            files.keys.forEach { key ->
                files[key]?.let { fileOfs ->
                    fileOfs.forEach { file ->
                        addFileParam(key, file)
                    }
                }
            }
        }
    }

    //------------------------------------------------------------//
    //--                        线程请求                            --//
    //------------------------------------------------------------//

    /** [请求] - 添加到线程请求 */
    fun request(builder: ExRequest.Builder): ExRequest {
        // prepare attaches the subclass settings, builds and logs. Only then is the request added
        // to the request queue, so the returned ExRequest is the same object handed to that queue.
        return prepare(builder).also {
            // buildHttpRule() is called again here, separately from the call in prepare, and the
            // queue is taken from this second result.
            buildHttpRule().ruleOfQueueRequest().add(it)
        }
    }

    /** [请求] - 直接请求 */
    fun execute(builder: ExRequest.Builder): ExRequest {
        // Same preparation as request(), but no queuing step.
        return prepare(builder).also {
            // Passes the built request to the queue's execute rather than add.
            buildHttpRule().ruleOfQueueRequest().execute(it)
        }
    }

    /** [下载] - 添加到线程下载 */
    fun download(builder: ExRequest.Builder): ExRequest {
        // Download builders arrive here with their ExDownload already attached.
        return prepare(builder).also {
            // Downloads use their own queue, separate from the request queue.
            buildHttpRule().ruleOfQueueDownload().add(it)
        }
    }

    /** [上传] - 添加到线程上传 */
    fun upload(builder: ExRequest.Builder): ExRequest {
        // Upload builders arrive here with file params already added.
        return prepare(builder).also {
            // Uploads use a third queue, obtained from the rule.
            buildHttpRule().ruleOfQueueUpload().add(it)
        }
    }


    //------------------------------------------------------------//
    //--                      Util                               --//
    //------------------------------------------------------------//

    /** 获取请求线程 */
    fun getQueueOfRequest(): ExHttpQueue {
        // Each getter calls buildHttpRule() afresh, because the class keeps no queue reference of
        // its own.
        return buildHttpRule().ruleOfQueueRequest()
    }

    /** 获取下载线程 */
    fun getQueueOfDownload(): ExHttpQueue {
        // Same lookup, for the download queue.
        return buildHttpRule().ruleOfQueueDownload()
    }

    /** 获取上传线程 */
    fun getQueueOfUpload(): ExHttpQueue {
        // Same lookup, for the upload queue.
        return buildHttpRule().ruleOfQueueUpload()
    }


    //------------------------------------------------------------//
    //--                      Abstract                            --//
    //------------------------------------------------------------//

    /** 网络配置 -  请求规则 */
    protected abstract fun buildHttpRule(): IExHttpRule

    /** 网络配置 -  拦截规则 */
    protected abstract fun buildHttpIntercept(): IExHttpIntercept

    /** 网络配置 -  日志规则 */
    protected abstract fun buildHttpRecord(): IExHttpRecord


    //------------------------------------------------------------//
    //--                      准备请求                           --//
    //------------------------------------------------------------//

    private fun prepare(builder: ExRequest.Builder): ExRequest {
        /************* 初始默认数据 *************/
        builder.setHttpIntercept(buildHttpIntercept())
        // Interceptor, rule and record must be set before build() so the ExRequest is built with
        // them.
        builder.setHttpRule(buildHttpRule())
        // The logging rule comes from the subclass, like the other two settings.
        builder.setHttpRecord(buildHttpRecord())
        /************* 构建请求并记录日志 *************/
        return builder.build().also {
            // Every request, download and upload passes through here, so each is logged once,
            // right after it is built and before it is queued or executed.
            ExHttpLog.log(it)
        }
    }


    //------------------------------------------------------------//
    //--                      Action                             --//
    //------------------------------------------------------------//

    /** [回调]接收 */
    interface RequestCallback {
        /** 返回成功的数据 */
        fun onSuccess(response: ExResponse)

        /** 返回错误的数据 */
        fun onError(error: ExError?, status: Int, message: String?)
    }

    /** [回调]接收 */
    interface DownloadCallback : RequestCallback {
        /** 下载之前需要处理的数据 */
        fun onInitialize(length: Long)

        /** 下载进度 */
        fun onProgress(progress: Long)
    }

    /** [回调]接收 */
    interface UploadCallback : RequestCallback {
        /** 上传之前需要处理的数据 */
        fun onInitialize(length: Long)

        /** 上传进度 */
        fun onProgress(progress: Long)
    }


    //------------------------------------------------------------//
    //--                      Enum                               --//
    //------------------------------------------------------------//

    /** 线程优先级 */
    enum class Priority {
        /** UI线程top */
        UI_TOP,

        /** UI线程普通 */
        UI_NORMAL,

        /** UI线程低先级 */
        UI_LOW,

        /** 默认的优先级 */
        DEFAULT,

        /** 后台的优先级top */
        BG_TOP,

        /** 后台的优先级普通 */
        BG_NORMAL,

        /** 后台的优先级低 */
        BG_LOW;
    }

    /** 请求缓存类型 */
    enum class CacheType {
        /** [默认值]不用请求缓存 */
        NONE,

        /** 无网络则使用请求缓存，有网络不受它影响 */
        REQUEST_NO_NETWORK,

        /** 会更加数据缓存规则，后面其他参数判断 */
        RESPONSE_RULE,

        /** 仅其他参数判断失败，才使用缓存 */
        RESPONSE_ERROR,

        /** 仅请求前，优先使用缓存，不和网络请求 */
        REQUEST_BEFORE;
    }

    /** 请求方式 */
    enum class Method(private val value: String) {
        /**
         * Each constant carries its HTTP verb text, which toString() returns.
         */
        GET("GET"), POST("POST"), PUT("PUT"),
        PATCH("PATCH"), HEAD("HEAD"), MOVE("MOVE"),
        COPY("COPY"), DELETE("DELETE"), OPTIONS("OPTIONS"),
        TRACE("TRACE"), CONNECT("CONNECT");

        /**
         * toString returns the verb text, so Method.POST.toString() gives "POST".
         */
        override fun toString(): String {
            return value
        }

        /**
         * The policy helpers take the method as a parameter instead of being member functions.
         */
        companion object {
            /**
             * 重试策略：只有GET请求可以被重试
             */
            fun permitsRetry(method: Method): Boolean {
                // Only GET qualifies; POST, PUT and every other verb return false.
                return method == GET
            }

            /**
             * 缓存请求策略：GET请求 || POST请求 可以被缓存
             */
            fun permitsCache(method: Method): Boolean {
                // GET and POST qualify; HEAD, for one, does not.
                return method == GET || method == POST
            }

            /**
             * 是否存在请求体策略：POST、PUT、PATCH、DELETE 可以带请求体
             */
            fun permitsRequestBody(method: Method): Boolean {
                // Four verbs qualify. POST, which the download and upload builders always use, is
                // among them, while GET, HEAD and OPTIONS return false.
                return method == POST
                        || method == PUT
                        || method == PATCH
                        || method == DELETE
            }
        }
    }
}

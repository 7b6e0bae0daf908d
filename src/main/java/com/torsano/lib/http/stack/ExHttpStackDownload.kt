/*
 * Downloads an HTTP response body into a local file and resumes from any bytes already on disk.
 * performRequest drives the flow in a fixed order. prepare sizes the existing file, openConnection
 * sets timeouts and a Range header from that size, and initHeader applies the headers. The body is
 * then streamed into the file while the shared ExDownload's currSize, totalSize and currProgress
 * are updated in place. When progress reaches 100 the file is renamed to its real extension,
 * response metadata is collected into an ExResponse, and the connection and streams are closed in
 * finally.
 */
package com.torsano.lib.http.stack

import android.text.TextUtils

import com.torsano.lib.http.entry.ExDownload
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.exception.ErrorConnection
import com.torsano.lib.http.exception.ExHttpException
import com.torsano.lib.http.ible.IExHttpStack
import com.torsano.lib.http.tool.ExHttpUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder
import java.util.StringTokenizer

/**
 * Holds no fields of its own, so all per-download state lives on the ExRequest and its ExDownload,
 * which this class mutates.
 */
class ExHttpStackDownload : IExHttpStack {

    /**
     * When the request carries no ExDownload, the response has code -1 and nothing else. Otherwise
     * the same ExDownload object is where size and progress are reported as bytes arrive.
     */
    @Throws(ExHttpException::class)
    override fun performRequest(request: ExRequest, additionalHeaders: Map<String, String>): ExResponse {
        // This line sits outside the try, so a null url surfaces as a Kotlin NullPointerException
        // rather than as ErrorConnection.
        val url: String = request.url!!
        val download: ExDownload? = request.download
        val what = request.what

        val builder = ExResponse.Builder(what)
        if (download == null) {
            builder.responseCode = -1
            return builder.builder()
        }

        var connection: HttpURLConnection? = null

        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            // 处理本地缓存文件
            val file = prepare(download)

            // 初始化连接
            connection = openConnection(url, request, download)

            // 添加header
            initHeader(request, connection, additionalHeaders)

            // Reading the response code sends the request, so the Range header and all other
            // headers must already be set by this point.
            val code = responseCode(connection)

            // Only 200 and 206 touch the file. Any other code, such as 404, skips straight to the
            // metadata and is returned with the file left as prepare left it.
            if (code == 200 || code == 206) {

                // 先写入本地缓存文件，下载完成后再重命名为目标扩展名
                inputStream = connection.inputStream
                // If neither Content-Length nor available() gives a size, totalSize is 0 until the
                // body has been read, and is then set to the bytes written.
                download.totalSize = contentLength(connection, inputStream)

                // The body is written whether or not its size is known.
                run {
                    // A 206 appends after the bytes already on disk. A 200 carries the whole body,
                    // so the file is truncated and currSize restarts at 0.
                    outputStream = FileOutputStream(file, code == 206)
                    if (code != 206) {
                        download.currSize = 0
                    }

                    val buffer = ByteArray(1024)
                    var readSize: Int
                    var progress = if (download.totalSize > 0) (download.currSize * 100 / download.totalSize).toInt() else 0 // 初始化进度
                    download.currProgress = if (progress > 100) 100 else progress
                    // read returns -1 at end of stream, which ends the loop.
                    readSize = inputStream!!.read(buffer)
                    while (readSize > 0) {
                        outputStream!!.write(buffer, 0, readSize)
                        download.currSize = download.currSize + readSize
                        progress = if (download.totalSize > 0) (download.currSize * 100 / download.totalSize).toInt() else 0
                        if (download.currProgress != progress && progress <= 100) {// 进度变了 且
                            // 有效
                            download.currProgress = if (progress > 100) 100 else progress
                        }
                        readSize = inputStream.read(buffer)
                    }
                    if (download.totalSize <= 0) {
                        download.totalSize = download.currSize
                        download.currProgress = 100
                    }
                    // When the stream ends before progress reaches 100, the file keeps its default
                    // extension, so a later call can resume from its length.
                    if (download.currProgress == 100) {// 完成
                        // String.replace swaps every occurrence of the default extension in the
                        // path for download.ext, not only a trailing one.
                        val newFileName = download.saveFilePath!!
                                .replace(ExDownload.CONSTANT_DEFAULT_EXT, download.ext!!)
                        // renameTo reports failure by returning false. In that case saveFilePath
                        // keeps the path that actually holds the data.
                        if (renameFile(download.saveFilePath!!, newFileName)) {
                            download.saveFilePath = newFileName
                        }
                    }
                }
            } else if (code == 301 || code == 302) { // 重定向
                // On 301 or 302 the request is sent again, with the same headers, to the address
                // in Location. Nothing built from the redirect response is returned.
                request.url = URL(URL(url), connection.getHeaderField("Location")).toString()
                // The recursive call repeats the whole flow, including prepare and a new Range
                // header. The finally block still closes this connection before its result is
                // returned.
                return performRequest(request, additionalHeaders)
            }

            // On a 206 this is the length of the partial body, not of the whole file.
            builder.contentLength = download.totalSize
            builder.lastModified = lastModified(connection)
            builder.expiration = expiration(request, connection)
            builder.responseCode = code
            builder.eTag = eTag(connection)
            builder.responseMessage = responseMessage(request, connection)
            builder.responseHeaders = responseHeaders(connection)

        } catch (e: IOException) {
            // Every IOException, including a failed charset decode in responseMessage, reaches the
            // caller as ErrorConnection.
            throw ErrorConnection(e.message, e)
        } finally {
            close(connection, inputStream, outputStream)
        }
        return builder.builder()
    }

    /**
     * 关闭相关连接
     */
    fun close(connection: HttpURLConnection?, inputStream: InputStream?,
              outputStream: FileOutputStream?) {
        if (inputStream != null) {
            ExHttpUtils.closeQuietly(inputStream)
        }
        if (outputStream != null) {
            ExHttpUtils.closeQuietly(outputStream)
        }
        connection?.disconnect()
    }

    /**
     * 获取准备好下载的文件路径
     */
    private fun prepare(download: ExDownload): File {
        val file = File(download.saveFilePath)
        if (!file.exists()) {
            file.createNewFile()
        } else {
            // Deleting an existing file makes its length 0, so the download starts fresh.
            // FileOutputStream later creates the file again.
            if (download.isOverride) {
                file.delete()
            }
        }
        download.currSize = file.length()
        return file
    }

    /**
     * 初始化连接
     */
    @Throws(IOException::class)
    private fun openConnection(url: String, request: ExRequest, download: ExDownload): HttpURLConnection {
        val u = URL(url)
        //从网络下载
        val connection = u.openConnection() as HttpURLConnection
        // The read timeout reuses the connect timeout value.
        connection.readTimeout = request.connectTimeout
        connection.connectTimeout = request.connectTimeout
        connection.setRequestProperty("Connection", "Keep-Alive")
        connection.setRequestProperty("Content-Type", "application/octet-stream")
        // HttpURLConnection follows redirects only within the same protocol. Redirects it does not
        // follow, such as from http to https, return 301 or 302 and are handled in performRequest.
        connection.instanceFollowRedirects = true
        // A Range header is sent only when bytes are already on disk; a server without range
        // support answers 200 and the file is rewritten.
        if (download.currSize > 0) {// 支持断点续传
            connection.setRequestProperty("RANGE", "bytes=" + download.currSize + "-")
        }
        return connection
    }

    /**
     * 初始化Header信息
     */
    private fun initHeader(request: ExRequest, connection: HttpURLConnection, headers: Map<String, String>) {
        val requestData = request.headers
        if (requestData != null) {
            for (header: ExRequest.Header in requestData) {
                val key = header.key
                val value = header.valueStr
                if (key != null && value != null) {
                    // setHeader decides whether the value replaces earlier values of that key or
                    // is appended to them.
                    if (header.setHeader) {
                        connection.setRequestProperty(key, value)
                    } else {
                        connection.addRequestProperty(key, value)
                    }
                }
            }
        }
        // 设置的Header
        for (key: String in headers.keys) {
            val value = headers[key]
            if (value != null) {
                connection.addRequestProperty(key, value)
            }
        }
    }

    /**
     * Content-Length is -1 when absent, which triggers the fallback to available(). available()
     * only counts bytes readable without blocking, so the result may be far below the real size.
     */
    private fun contentLength(connection: HttpURLConnection?, inputStream: InputStream): Long {
        var result: Long = 0
        if (connection != null) {
            try {
                result = connection.contentLength.toLong()// 总文件大小
            } catch (error: Throwable) {
            }

            if (result < 1) {
                try {
                    result = inputStream.available().toLong()// 总文件大小
                } catch (error: Throwable) {
                }

            }
        } else {
            try {
                result = inputStream.available().toLong()
            } catch (error: Throwable) {
            }

        }
        return result
    }

    /**
     * The expiry is chosen in this order: Cache-Control max-age, then the Expires header, then now
     * plus request.cacheMaxAge, and finally Long.MAX_VALUE. Example: "max-age=60" gives now +
     * 60000 ms. A null connection gives -1.
     */
    private fun expiration(request: ExRequest, connection: HttpURLConnection?): Long {
        val expiration: Long

        if (connection == null) {
            expiration = -1
        } else {
            var originExpiration = -1L
            var headerValue: String?
            headerValue = connection.getHeaderField("Cache-Control")
            if (headerValue != null) {
                val tokens = StringTokenizer(headerValue, ",")
                while (tokens.hasMoreTokens()) {
                    val token = tokens.nextToken().trim { it <= ' ' }.toLowerCase()
                    if (token.startsWith("max-age")) {
                        val eqIndex = token.indexOf('=')
                        if (eqIndex > 0) {
                            try {
                                val maxAge = java.lang.Long.parseLong(token.substring(eqIndex + 1).trim { it <= ' ' })
                                // max-age=0 or an unparsable value leaves the result at -1, so the
                                // Expires header is tried next.
                                if (maxAge > 0) {
                                    originExpiration = System.currentTimeMillis() + 1000L * maxAge
                                }
                            } catch (error: Throwable) {
                            }

                        }
                        // The search stops at the first max-age token, even when its value was not
                        // usable.
                        break
                    }
                }
            }

            // if no max-age.
            if (originExpiration <= 0) {
                originExpiration = connection.expiration
            }

            // if no expires header.
            if (originExpiration <= 0) {
                originExpiration = System.currentTimeMillis() + request.cacheMaxAge
            }

            if (originExpiration <= 0) {
                originExpiration = java.lang.Long.MAX_VALUE
            }
            expiration = originExpiration
        }
        return expiration
    }

    /**
     * getHeaderFieldDate returns the default, here the current time, when Last-Modified is missing
     * or cannot be parsed.
     */
    private fun lastModified(connection: HttpURLConnection?): Long {
        return if (connection == null) {
            System.currentTimeMillis()
        } else connection.getHeaderFieldDate("Last-Modified", System.currentTimeMillis())
    }

    private fun eTag(connection: HttpURLConnection?): String? {
        return if (connection != null) {
            connection.getHeaderField("ETag")
        } else null
    }

    private fun responseHeaders(connection: HttpURLConnection?): Map<String, List<String>>? {
        return if (connection != null) {
            connection.headerFields
        } else null
    }

    private fun responseCode(connection: HttpURLConnection?): Int {
        return if (connection == null) {
            -1
        } else
            connection.responseCode
    }

    @Throws(IOException::class)
    private fun responseMessage(request: ExRequest, connection: HttpURLConnection?): String? {
        return if (connection == null) {
            null
        } else
            connection.responseMessage?.let { URLDecoder.decode(it, request.charset) }
    }

    /**
     * Example: "attachment;filename=a.txt" gives startIndex 11. The offset 9 is the length of
     * "filename=", and with no later ';' the end is the string length, giving "a.txt". Quotes
     * around the name are kept. A name at index 0 or an empty name yields null.
     */
    private fun responseFileName(request: ExRequest, connection: HttpURLConnection): String? {
        var fileName: String? = null
        // 读取Content-Disposition
        val contentDisposition = connection.getHeaderField("Content-Disposition")

        if (!TextUtils.isEmpty(contentDisposition)) {
            // Content-Disposition: attachment;filename=FileName.txt
            val startIndex = contentDisposition.indexOf("filename=")
            if (startIndex > 0) {
                var endIndex = contentDisposition.indexOf(";", startIndex + 9)
                if (endIndex < 0) {
                    endIndex = contentDisposition.length
                }
                try {
                    if (endIndex > startIndex + 9) {
                        fileName = contentDisposition.substring(startIndex + 9,
                                endIndex)
                        if (fileName != null) {
                            fileName = URLDecoder.decode(fileName, request.charset)
                        }
                    }
                } catch (e: UnsupportedEncodingException) {
                }

            }
        }
        return fileName
    }

    /**
     * 是否支持HTTP协议断点续传
     */
    private fun isSupportRange(connection: HttpURLConnection): Boolean {
        // When Accept-Ranges is present, its answer is final and Content-Range is not consulted.
        var ranges: String? = connection.getHeaderField("Accept-Ranges")
        if (ranges != null) {
            return ranges.contains("bytes")
        } else {
            ranges = connection.getHeaderField("Content-Range")
            if (ranges != null) {
                return ranges.contains("bytes")
            }
        }
        return false
    }

    /**
     * File.renameTo reports failure through its return value and does not throw.
     */
    private fun renameFile(srcFilePath: String, destFilePath: String): Boolean {
        val sFile = File(srcFilePath)
        val dFile = File(destFilePath)
        return sFile.renameTo(dFile)
    }

}

/*
 * Sends an ExRequest over HttpURLConnection and turns the reply into an ExResponse. performRequest
 * builds the full URL, opens the connection, sets headers and writes any body, then reads the
 * status, which sends the request, and finally reads the body and metadata. The small private
 * readers each take one value from the connection or its headers. Setup must finish before the
 * status is read, because the connection cannot be configured once it is connected.
 */
package com.torsano.lib.http.stack

import android.net.Uri
import android.os.Build
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.exception.ErrorConnection
import com.torsano.lib.http.ible.IExHttpStack
import com.torsano.lib.http.tool.ExHttpUtils
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder
import java.util.StringTokenizer
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection

/**
 * 模拟Http Get|Post 等请求
 * HttpURLConnection
 */
class ExHttpStackRequest : IExHttpStack {

    /**
     * Any failure in URL parsing, connecting, writing or reading is rethrown as ErrorConnection.
     * The connection and stream are released in every case.
     */
    @Throws(ErrorConnection::class)
    override fun performRequest(request: ExRequest, additionalHeaders: Map<String, String>): ExResponse {
        val fullUrl = initUrl(request)
        val builder = ExResponse.Builder(request.what)
        var connection: HttpURLConnection? = null
        var inputStream: InputStream? = null
        try {
            prepare()
            connection = openConnection(fullUrl, request)
            initHeader(request, connection, additionalHeaders)
            writeBody(request, connection)

            var data = ByteArray(0)
            // Reading the status connects and sends the request, so initHeader and writeBody must
            // run before this line.
            val responseCode = responseCode(connection)
            // A 200 reads the normal stream and 300 or above reads the error stream. Any other
            // code, such as 204 or 201, leaves the stream null, so data stays an empty array.
            inputStream = if (responseCode == 200) connection.inputStream else if (responseCode >= 300) connection.errorStream else null
            val contentLength = contentLength(connection, inputStream)

            // Only exactly 200 marks the response as a success. Bodies from codes of 300 or above
            // are still kept in data so callers can inspect error pages.
            if (responseCode == 200) {
                if (inputStream != null) {
                    data = ExHttpUtils.inputStreamToBytes(inputStream, contentLength)
                }
                builder.setIsSuccess()
            }

            if (responseCode >= 300) {
                if (inputStream != null) {
                    data = ExHttpUtils.inputStreamToBytes(inputStream, contentLength)
                }
            }

            builder.setData(data)
            builder.setContentLength(contentLength)
            builder.setLastModified(lastModified(connection))
            builder.setExpiration(expiration(request, connection))
            builder.setResponseCode(responseCode)
            builder.setETag(eTag(connection))
            builder.setResponseMessage(responseMessage(request, connection))
            builder.setResponseHeaders(responseHeaders(connection))
        } catch (throwable: Throwable) {
            // Exceptions from the metadata readers below are wrapped too, since they run inside
            // the same try.
            throw ErrorConnection(throwable.message, throwable)
        } finally {
            // Runs after both success and failure, so a half-opened connection is still
            // disconnected.
            close(connection, inputStream)
        }
        return builder.builder()
    }

    /**
     * 关闭链接
     * @param connection HttpURLConnection
     * @param inputStream InputStream
     */
    fun close(connection: HttpURLConnection?, inputStream: InputStream?) {
        // The stream is closed before disconnect so the socket is not torn down under an open
        // reader.
        if (inputStream != null) {
            ExHttpUtils.closeQuietly(inputStream)
        }
        connection?.disconnect()
    }

    /**
     * 对url进行处理
     * @param request ExRequest
     * @return String
     */
    private fun initUrl(request: ExRequest): String {
        val originalUrl = request.url
        val sb = StringBuilder(originalUrl)
        if (!originalUrl.contains("?")) {
            sb.append("?")
        } else {
            if (!originalUrl.endsWith("?")) {
                sb.append("&")
            }
        }

        val params = request.queryStringParams
        if (params != null) {
            for (kv in params) {
                val k: String? = kv.key
                val v: String? = kv.valueStr
                // Entries with a null key or value are skipped silently. Every other entry is
                // percent-encoded with Uri.encode and followed by "&".
                if (k != null && v != null) {
                    sb.append(Uri.encode(k, request.charset)).append("=")
                            .append(Uri.encode(v, request.charset))
                            .append("&")
                }
            }
        }

        if (sb[sb.length - 1] == '&') {
            sb.deleteCharAt(sb.length - 1)
        }

        if (sb[sb.length - 1] == '?') {
            sb.deleteCharAt(sb.length - 1)
        }

        return sb.toString()
    }

    /**
     * 预执行
     */
    private fun prepare() {}

    /**
     * 打开链接
     * @param targetURL String
     * @param request ExRequest
     * @return HttpURLConnection
     */
    private fun openConnection(targetURL: String, request: ExRequest): HttpURLConnection {
        val url = URL(targetURL)
        // 初始化HttpURLConnection
        val proxy = request.proxy
        // A request proxy routes this connection through it. Otherwise the default proxy selection
        // of URL.openConnection applies.
        val connection = if (proxy != null) {
            url.openConnection(proxy) as HttpURLConnection
        } else {
            url.openConnection() as HttpURLConnection
        }
        // The read timeout and the connect timeout both take their value from connectTimeout.
        connection.readTimeout = request.connectTimeout
        connection.connectTimeout = request.connectTimeout
        connection.instanceFollowRedirects = request.followRedirect

        // 初始化HTTPS
        if (connection is HttpsURLConnection) {
            val sslSocketFactory = request.sslSocketFactory
            if (sslSocketFactory != null) {
                val defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
                // The verifier is replaced only when a custom socket factory is given. It then
                // accepts a host only if hostNameVerify is true and the platform default verifier
                // also accepts it.
                connection.hostnameVerifier = HostnameVerifier { hostname, session ->
                    request.hostNameVerify && defaultVerifier.verify(hostname, session)
                }
                connection.sslSocketFactory = sslSocketFactory
            }
        }

        return connection
    }

    /**
     * 初始化请求头
     * @param request ExRequest
     * @param connection HttpURLConnection
     * @param additionalHeaders Map<String, String>?
     */
    private fun initHeader(request: ExRequest, connection: HttpURLConnection, additionalHeaders: Map<String, String>?) {
        val requestHeaders = request.headers
        if (requestHeaders != null) {
            for (entry in requestHeaders) {
                val k = entry.key
                val v = entry.valueStr
                if (k != null && v != null) {
                    // setHeader replaces any earlier value for the key, while the other path adds
                    // another value under the same key.
                    if (entry.setHeader) {
                        connection.setRequestProperty(k, v)
                    } else {
                        connection.addRequestProperty(k, v)
                    }
                }
            }
        }

        if (additionalHeaders != null) {
            for (key in additionalHeaders.keys) {
                val value = additionalHeaders[key]
                if (value != null) {
                    // Additional headers are always added after the request headers, never
                    // replacing them, so one key can carry both values.
                    connection.addRequestProperty(key, value)
                }
            }
        }
    }

    /**
     * 发送请求体
     * @param request ExRequest
     * @param connection HttpURLConnection
     */
    private fun writeBody(request: ExRequest, connection: HttpURLConnection) {
        val httpMethod = request.method
        // The method must be set before outputStream is fetched, because fetching it connects.
        connection.requestMethod = httpMethod.toString()
        if (ExHttp.Method.permitsRequestBody(httpMethod)) {
            val requestBody = request.requestBody
            if (requestBody != null) {
                val contentType = requestBody.contentType
                connection.setRequestProperty("Content-Type", contentType)

                val contentLength = requestBody.contentLength
                // A negative length means unknown, so the body goes out in 256 KiB chunks. Lengths
                // under Int.MAX_VALUE use the Int overload. Larger ones need the Long overload,
                // which exists only from KitKat, so older systems fall back to chunking.
                if (contentLength < 0) {
                    connection.setChunkedStreamingMode(256 * 1024)
                } else if (contentLength < Int.MAX_VALUE) {
                    connection.setFixedLengthStreamingMode(contentLength.toInt())
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        connection.setFixedLengthStreamingMode(contentLength)
                    } else {
                        connection.setChunkedStreamingMode(256 * 1024)
                    }
                }
                // Content-Length is sent only for a known length, because chunked mode carries no
                // fixed length.
                if (contentLength >= 0) {
                    connection.setRequestProperty("Content-Length", contentLength.toString())
                }
                connection.doOutput = true
                // Fetching the output stream opens the connection, so headers can no longer change
                // after this line.
                val outputStream = connection.outputStream
                requestBody.writeTo(outputStream)
            }
        }
    }

    /**
     * 获取内容长度, 响应头中没有时尝试读取流的可用长度
     */
    private fun contentLength(connection: HttpURLConnection?, inputStream: InputStream?): Long {
        var contentLength: Long = 0
        if (connection != null) {
            try {
                // HttpURLConnection reports -1 when the header is missing.
                contentLength = connection.contentLength.toLong()
            } catch (throwable: Throwable) {
            }
            // A missing or zero header falls back to available(), which counts only bytes readable
            // without blocking. If the stream is null, the exception is swallowed, so the result
            // can stay -1.
            if (contentLength < 1) {
                try {
                    contentLength = inputStream!!.available().toLong()
                } catch (throwable: Throwable) {
                }
            }
        } else {
            try {
                contentLength = inputStream!!.available().toLong()
            } catch (throwable: Throwable) {
            }
        }
        return contentLength
    }

    /**
     * 计算过期时间: 依次使用 Cache-Control 的 max-age、Expires、请求的缓存时长
     */
    private fun expiration(request: ExRequest, connection: HttpURLConnection?): Long {
        var expires: Long = -1

        if (connection != null) {
            val headerValue = connection.getHeaderField("Cache-Control")
            if (headerValue != null) {
                val tokens = StringTokenizer(headerValue, ",")
                while (tokens.hasMoreTokens()) {
                    // Directives are compared in lower case after trimming, so " Max-Age=60"
                    // matches. For max-age=60 the expiry becomes now + 60000 ms.
                    val token = tokens.nextToken().trim { it <= ' ' }.toLowerCase()
                    if (token.startsWith("max-age")) {
                        val pos = token.indexOf('=')
                        if (pos > 0) {
                            try {
                                val serverMaxAge = token.substring(pos + 1).trim { it <= ' ' }.toLong()
                                if (serverMaxAge > 0) {
                                    expires = System.currentTimeMillis() + 1000L * serverMaxAge
                                }
                            } catch (throwable: Throwable) {
                            }
                        }
                        // Only the first max-age directive is used. A bad or non-positive value
                        // still ends the loop and leaves expires at -1.
                        break
                    }
                }
            }

            // The Expires header comes next. HttpURLConnection returns 0 when that header is
            // absent.
            if (expires <= 0) {
                expires = connection.expiration
            }

            if (expires <= 0) {
                // cacheMaxAge is added directly to the millisecond clock.
                expires = System.currentTimeMillis() + request.cacheMaxAge
            }

            // A sum that is still not positive, for example from a large negative cacheMaxAge,
            // becomes Long.MAX_VALUE. With no connection, the method returns -1.
            if (expires <= 0) {
                expires = Long.MAX_VALUE
            }
        }
        return expires
    }

    private fun lastModified(connection: HttpURLConnection?): Long {
        return if (connection == null) {
            System.currentTimeMillis()
        } else {
            // A missing or unparseable Last-Modified header yields the current time.
            connection.getHeaderFieldDate("Last-Modified", System.currentTimeMillis())
        }
    }

    private fun eTag(connection: HttpURLConnection?): String? {
        return if (connection == null) {
            null
        } else {
            connection.getHeaderField("ETag")
        }
    }

    private fun responseHeaders(connection: HttpURLConnection?): Map<String, List<String>>? {
        return if (connection == null) {
            null
        } else {
            connection.headerFields
        }
    }

    private fun responseCode(connection: HttpURLConnection?): Int {
        return if (connection == null) {
            -1
        } else {
            connection.responseCode
        }
    }

    private fun responseMessage(request: ExRequest, connection: HttpURLConnection?): String? {
        return if (connection == null) {
            null
        } else {
            val message = connection.responseMessage
            if (message == null) {
                null
            } else {
                try {
                    // A message that is not valid percent-encoding is returned unchanged. An
                    // unsupported charset name is not caught here and reaches performRequest's
                    // wrapper.
                    URLDecoder.decode(message, request.charset)
                } catch (e: IllegalArgumentException) {
                    message
                }
            }
        }
    }
}

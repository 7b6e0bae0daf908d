/*
 * Builds the whole body in memory once, on first use of contentLength or writeTo, and serves both
 * from those bytes. Each param becomes a part that opens with a boundary line, and a closing
 * boundary ends the body. A File part carries its file name and a content type from ExHttpUtils.
 * Stream and byte parts use the key as their file name.
 */
package com.torsano.lib.http.body

import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.ible.IExRequestBody
import com.torsano.lib.http.tool.ExHttpUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.io.OutputStream

/**
 * multipart/form-data body: each param a part; File, InputStream and ByteArray values are sent as
 * files, anything else as its text.
 */
class ExMultipartBody(private val params: List<ExRequest.KeyValue>, private val charset: String) : IExRequestBody {

    /**
     * Made once per instance, so the header and every part share the same boundary.
     */
    private val mBoundary = "----ExBoundary" + System.currentTimeMillis()
    private var mContentType = "multipart/form-data; boundary=$mBoundary"
    /**
     * Built on first access, and these bytes then serve every later length and write call.
     */
    private val mContent: ByteArray by lazy { build() }

    override val contentType: String
        get() = mContentType

    override fun setContentType(contentType: String) {
        mContentType = contentType
    }

    override val contentLength: Long
        get() = mContent.size.toLong()

    override fun writeTo(out: OutputStream) {
        out.write(mContent)
        out.flush()
    }

    private fun build(): ByteArray {
        val out = ByteArrayOutputStream()
        fun text(s: String) = out.write(s.toByteArray(charset(charset)))
        for (param in params) {
            // Params with a null key or a null value are skipped entirely, so no empty part is
            // written.
            val key = param.key ?: continue
            val value = param.value ?: continue
            text("--$mBoundary\r\n")
            when (value) {
                is File -> {
                    text("Content-Disposition: form-data; name=\"$key\"; filename=\"${value.name}\"\r\n")
                    text("Content-Type: ${ExHttpUtils.getFileContentType(value)}\r\n\r\n")
                    out.write(value.readBytes())
                }
                is InputStream, is ByteArray -> {
                    text("Content-Disposition: form-data; name=\"$key\"; filename=\"$key\"\r\n")
                    text("Content-Type: application/octet-stream\r\n\r\n")
                    // A stream is read to its end here, during build.
                    out.write(if (value is ByteArray) value else (value as InputStream).readBytes())
                }
                else -> {
                    text("Content-Disposition: form-data; name=\"$key\"\r\n\r\n")
                    text(value.toString())
                }
            }
            // CRLF ends each part's content before the next boundary line.
            text("\r\n")
        }
        text("--$mBoundary--\r\n")
        return out.toByteArray()
    }
}

/*
 * Encodes a string once, at construction, into bytes in the given charset, and serves those same
 * bytes as a request body's length and output.
 */
package com.torsano.lib.http.body

import com.torsano.lib.http.ible.IExRequestBody

import java.io.OutputStream
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class ExStringBody @Throws(UnsupportedEncodingException::class)
constructor(content: String, charset: String) : IExRequestBody {

    private var mContentType: String? = null
    private var mCharset: String = "UTF-8"
    private val mContent: ByteArray

    init {
        this.mCharset = charset
        val charset1 = Charset.forName(mCharset)
        this.mContent = content.toByteArray(charset1)
    }

    /**
     * Declared after init, so it reads mContent once filled; it is a length in bytes, which can
     * exceed the string's character count.
     */
    override val contentLength: Long = mContent.size.toLong()

    // Reports the set value, or JSON in the body's charset when none has been set
    override val contentType: String
        get() {
            return mContentType ?: "application/json;charset=$mCharset"
        }

    override fun setContentType(contentType: String) {
        mContentType = contentType
    }

    override fun writeTo(out: OutputStream) {
        out.write(mContent)
        out.flush()
    }
}

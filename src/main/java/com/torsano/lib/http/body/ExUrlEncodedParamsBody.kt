/*
 * Builds a form-style request body from key/value pairs at construction: each pair with a non-null
 * key and value goes through Uri.encode, is joined with "=" and "&", and the resulting text is
 * stored as bytes in the given charset, which supply both the length and the written output.
 */
package com.torsano.lib.http.body

import android.net.Uri

import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.ible.IExRequestBody

import java.io.IOException
import java.io.OutputStream
import java.nio.charset.Charset

class ExUrlEncodedParamsBody @Throws(IOException::class)
constructor(bodyParams: List<ExRequest.KeyValue>, charset: String) : IExRequestBody {

    private var mCharset: String = "UTF-8"
    private val mContent: ByteArray

    init {
        this.mCharset = charset
        val stringBuilder = StringBuilder()
        for (param in bodyParams) {
            val key = param.key
            val value = param.valueStr
            // Pairs whose key or value is null are dropped entirely, so an empty or all-null list
            // yields an empty body of length zero.
            if (key != null && value != null) {
                // Pairs after the first are separated by "&": [a=1, b=2] becomes
                // "a=1&b=2".
                if (stringBuilder.isNotEmpty()) stringBuilder.append("&")
                stringBuilder.append(Uri.encode(key, mCharset))
                        .append("=")
                        .append(Uri.encode(value, mCharset))
            }
        }
        val format = stringBuilder.toString()
        val charset1 = Charset.forName(mCharset)
        this.mContent = format.toByteArray(charset1)
    }

    override val contentLength: Long = mContent.size.toLong()

    override val contentType: String
        get() = "application/x-www-form-urlencoded;charset=$mCharset"

    // The content type of a URL-encoded body is fixed
    override fun setContentType(contentType: String) {}

    override fun writeTo(out: OutputStream) {
        // Writes the full stored bytes on each call and flushes, leaving the stream open.
        out.write(mContent)
        out.flush()
    }
}

/*
 * Copies an InputStream into an OutputStream as a request body, with a content type that falls
 * back to a binary default. writeTo copies in 1 KB chunks, adds each chunk to mCurrent, and closes
 * the source in its finally block.
 */
package com.torsano.lib.http.body

import com.torsano.lib.http.exception.ErrorTimeout
import com.torsano.lib.http.ible.IExRequestBody
import com.torsano.lib.http.tool.ExHttpUtils

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * 输入流body实体
 *
 */
open class ExInputStreamBody @JvmOverloads constructor(private val mContent: InputStream, mDefaultContentType: String? = null) : IExRequestBody {
    private var mContentType: String? = null


    private var mCurrent: Long = 0
    private val DEFAULT_WRITE_TIME: Long = 60 * 1000 //默认写入时间

    init {
        this.mContentType = mDefaultContentType
    }


    override val contentLength: Long = ExHttpUtils.getInputStreamLength(mContent)

    override val contentType: String
        get() {
            if (mContentType == null) {
                mContentType = "application/octet-stream"
            }
            return mContentType!!
        }

    override fun setContentType(contentType: String) {
        this.mContentType = contentType
    }

    @Throws(IOException::class)
    override fun writeTo(out: OutputStream) {
        try {
            val buffer = ByteArray(1024)
            var len = mContent.read(buffer)
            val time = System.currentTimeMillis()
            while (len != -1) {
                // The limit is measured from the first read, so a copy still running at 61,000 ms
                // throws ErrorTimeout. The check runs only between chunks, never during a blocked
                // read.
                if (System.currentTimeMillis() - time > DEFAULT_WRITE_TIME) {
                    throw ErrorTimeout("IOException write timeout")
                }
                out.write(buffer, 0, len)
                mCurrent += len.toLong()
                len = mContent.read(buffer)
            }
            out.flush()
        } finally {
            // This runs on timeout or write failure too, so the first writeTo always consumes the
            // stream.
            ExHttpUtils.closeQuietly(mContent)
        }
    }


}

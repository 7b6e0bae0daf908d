/*
 * Wraps a file as a request body. The inherited writeTo streams it through a FileInputStream
 * opened at construction, the length comes from the file, and the content type is resolved lazily.
 */
package com.torsano.lib.http.body

import com.torsano.lib.http.tool.ExHttpUtils

import java.io.File
import java.io.FileInputStream

/**
 * 文件body实体
 *
 */
class ExFileBody(private val mFile: File) : ExInputStreamBody(FileInputStream(mFile)) {
    private var mContentType: String? = null

    override val contentLength: Long
        get() = mFile.length()


    override val contentType: String
        get() {
            // The type is looked up from the file only on the first read, unless setContentType
            // already stored one.
            if (mContentType == null) {
                mContentType = ExHttpUtils.getFileContentType(mFile)
            }
            return mContentType!!
        }

    override fun setContentType(contentType: String) {
        this.mContentType = contentType
    }


}

/*
 * Declares the POST, GET and upload entry points. The no-argument overloads stand for a default
 * what and no remark, and null means no request was sent.
 */
package cn.mitalor.app.core.base.ible

import com.torsano.lib.http.entry.ExRequest

interface IWCBaseRequestMethod {

    /**
     * POST请求
     */
    fun requestPost(): ExRequest?
    fun requestPost(what: Int, remark: Any?): ExRequest?

    /**
     * GET请求
     */
    fun requestGet(): ExRequest?
    fun requestGet(what: Int, remark: Any?): ExRequest?

    /**
     * 上传
     */
    fun upload(): ExRequest?
    fun upload(what: Int, remark: Any?): ExRequest?

}

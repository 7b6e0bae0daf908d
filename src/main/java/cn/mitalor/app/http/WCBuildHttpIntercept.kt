/*
 * Supplies the HTTP library's interception hooks for the request, success and error stages, and
 * every hook returns false whatever its input. The error hook first sorts the response code into
 * three groups: connection or network failures, a listed set of server codes, and everything else.
 * All three branches are empty. A private helper reads a per-request error-display flag from the
 * request's remark.
 */
package cn.mitalor.app.http

import cn.mitalor.app.core.WCConstants
import cn.mitalor.app.http.bean.WCRemark

import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.ible.IExHttpIntercept

/**
 * 数据、页面的拦截
 */
object WCBuildHttpIntercept : IExHttpIntercept {

    /**
     * 网络请求 请求拦截
     * @param request
     * @return boolean
     */
    override fun interceptOfRequest(request: ExRequest): Boolean {
        return false
    }

    /**
     * 网络请求 成功拦截
     * @param request
     * @param response
     * @return boolean
     */
    override fun interceptOfSuccess(request: ExRequest, response: ExResponse): Boolean {
        return false
    }

    /**
     * 网络请求 错误拦截
     * @param request
     * @param error
     * @return boolean
     */
    override fun interceptOfError(request: ExRequest, error: ExError): Boolean {
        // 按错误码分类，目前各类错误均不做处理
        when (error.responseCode) {

            // Connection and network failures reported by the library itself land in this branch.
            ExError.EX_ERROR_CONNECTION, ExError.EX_ERROR_NETWORK -> {
            }

            // The listed server codes, 404 included, share one branch, and any unlisted code falls
            // to else.
            WCConstants.NetCode.CODE_SERVER_495,
            WCConstants.NetCode.CODE_SERVER_496,
            WCConstants.NetCode.CODE_SERVER_497,
            WCConstants.NetCode.CODE_SERVER_498,
            WCConstants.NetCode.CODE_SERVER_499,
            WCConstants.NetCode.CODE_SERVER_500,
            WCConstants.NetCode.CODE_SERVER_502,
            WCConstants.NetCode.CODE_SERVER_503,
            WCConstants.NetCode.CODE_SERVER_504,
            WCConstants.NetCode.CODE_SERVER_404 -> {
            }

            else -> {
            }
        }
        // The result is false whichever branch matched above.
        return false
    }

    /**
     * 构建是否需要显示错误信息
     * @param request
     * @return boolean
     */
    private fun isShowErrorToastOfRule(request: ExRequest): Boolean {
        // Only a remark of type WCRemark carries showErrorInfo, and that flag is returned
        // unchanged.
        return if (request.remark is WCRemark) {
            (request.remark as WCRemark).showErrorInfo
        } else {
            // A null remark, or any other remark type, yields true.
            true
        }
    }
}

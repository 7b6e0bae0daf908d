/*
 * Configures the shared HTTP client with this app's rule, intercept and record objects, and adds
 * helpers that judge responses. The "New" variants look inside WCResponseClazz bodies for a code
 * and a message, while other body types count as success and carry no message.
 */
package cn.mitalor.app.core

import cn.mitalor.app.ext.checkSuccess
import cn.mitalor.app.http.WCBuildHttpIntercept
import cn.mitalor.app.http.WCBuildHttpRecord
import cn.mitalor.app.http.WCBuildHttpRule
import cn.mitalor.app.http.bean.WCResponseClazz
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.ible.IExHttpIntercept
import com.torsano.lib.http.ible.IExHttpRecord
import com.torsano.lib.http.ible.IExHttpRule

object WCHttp : ExHttp() {

    override fun buildHttpRule(): IExHttpRule {
        return WCBuildHttpRule
    }

    override fun buildHttpIntercept(): IExHttpIntercept {
        return WCBuildHttpIntercept
    }

    override fun buildHttpRecord(): IExHttpRecord {
        return WCBuildHttpRecord
    }

    /**
     * 判断是否成功
     */
    fun isSuccess(response: ExResponse?): Boolean {
        // Any non-null response counts as success here, whatever its body holds.
        return response != null
    }

    fun isSuccessNew(response: ExResponse?): Boolean {
        if (response == null) {
            return false
        } else {
            // A WCResponseClazz body is judged by checkSuccess on its code; any other body,
            // including a null one, is treated as success.
            return when {
                response.response is WCResponseClazz<*> -> {
                    val responseNew = (response.response as WCResponseClazz<*>)
                    checkSuccess(responseNew.code)
                }
                else -> {
                    true
                }
            }
        }
    }

    /**
     * 老API接口 获取失败内容
     */
    fun errorContent(response: ExResponse?): String? {
        return when {
            response != null && response.response != null -> {
                null
            }
            else -> {
                null
            }
        }
    }

    /**
     * 新API接口 获取失败内容
     */
    fun errorContentNew(response: ExResponse?): String? {
        return when {
            // msg exists only on WCResponseClazz, so any other body or a null response yields
            // null.
            response != null && response.response != null && response.response is WCResponseClazz<*> -> {
                (response.response as WCResponseClazz<*>).msg
            }
            else -> {
                null
            }
        }
    }
}

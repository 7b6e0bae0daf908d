/*
 * Delivers responses and errors to a request's callback, either at once on the calling thread when
 * isSync is set or by posting to the given Handler. A cancelled request is finished instead of
 * notified, checked before posting and again when the posted runnable runs; an optional runnable
 * runs after the callback.
 */
package com.torsano.lib.http.tool

import android.os.Handler
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.exception.ExHttpException
import com.torsano.lib.http.ible.IExResponseDelivery
import java.util.concurrent.Executor

class ExResponseDelivery(handler: Handler) : IExResponseDelivery {

    /**
     * 回调执行器（投递到 Handler 所在线程）
     */
    private val mResponsePoster = Executor { command -> handler.post(command) }

    override fun postResponse(request: ExRequest, response: ExResponse, isSync: Boolean) {
        postResponse(request, response, isSync, null)
    }

    /**
     * Cancellation wins: no callback fires and the extra runnable is skipped.
     */
    override fun postResponse(request: ExRequest, response: ExResponse, isSync: Boolean, runnable: Runnable?) {
        if (request.isCancel) {
            request.finish()
            return
        }

        if (isSync) {
            if (response.isSuccess) {
                request.callback.onSuccess(response)
            } else {
                val error = ExError.newInstance(response)
                request.callback.onError(error, error.responseCode, error.responseMessage)
            }
            runnable?.run()
            return
        }

        // The error object is built here on the calling thread; only the callback runs on the
        // Handler thread.
        if (response.isSuccess) {
            mResponsePoster.execute(ResponseDeliveryRunnable(request, response, null, runnable))
        } else {
            mResponsePoster.execute(ResponseDeliveryRunnable(request, response, ExError.newInstance(response), runnable))
        }
    }

    override fun postError(request: ExRequest, error: ExError, isSync: Boolean) {
        if (request.isCancel) {
            request.finish()
            return
        }
        if (isSync) {
            request.callback.onError(error, error.responseCode, error.responseMessage)
            return
        }
        mResponsePoster.execute(ResponseDeliveryRunnable(request, null, error, null))
    }

    private inner class ResponseDeliveryRunnable(private val mRequest: ExRequest, private val mResponse: ExResponse?, private val mError: ExError?, private val mRunnable: Runnable?) : Runnable {

        override fun run() {
            // Checked again because the request may be cancelled while this runnable waits in the
            // Handler queue.
            if (mRequest.isCancel) {
                mRequest.finish()
                return
            }

            // Success needs a successful response and no error; the request's remark is copied
            // onto whichever object reaches the callback.
            if (mResponse != null && mResponse.isSuccess && mError == null) {
                mResponse.remark = mRequest.remark
                mRequest.callback.onSuccess(mResponse)

            } else if (mError != null) {
                mError.remark = mRequest.remark
                mRequest.callback.onError(mError, mError.responseCode, mError.responseMessage)

            } else {
                // Reached when there is neither a successful response nor an error, so the
                // callback still gets onError with code -1.
                val error = ExError.newInstance(mRequest, ExHttpException("error is null"))
                error.remark = mRequest.remark
                mRequest.callback.onError(error, -1, "error is null")
            }

            if (mRunnable != null) {
                mRunnable.run()
            }
        }

    }
}

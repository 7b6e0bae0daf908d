/*
 * Runs network requests on a background worker thread and turns each one into a delivered result
 * or error. run takes requests one at a time from the shared blocking queue and hands uncancelled
 * ones to execute. The queue can also call execute directly on the caller's own thread, with
 * isSync set to true. execute checks connectivity, may serve a cached copy, performs the call
 * through the IExNetwork, converts the body and routes the outcome to postResponse or postError.
 * Both post methods apply the request's rewrite rules and interceptors, may fall back to the cache
 * through useCacheToResponse, and finally hand the outcome and the isSync flag to the
 * IExResponseDelivery.
 */
package com.torsano.lib.http.tool

import android.os.Process
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.exception.ErrorNetwork
import com.torsano.lib.http.exception.ExHttpException
import com.torsano.lib.http.ible.IExNetwork
import com.torsano.lib.http.ible.IExResponseDelivery
import java.util.concurrent.BlockingQueue

/**
 * 网络连接 线程
 */
class ExDispatcherNetwork
/**
 * 构造函数 (需要传入 阻塞线程请求集合, 网络 IExNetWork 实现类, 请求返回结果 code )
 *
 * @param mNetworkQueue 网络请求队列
 * @param mNetWork      网络请求接口
 * @param mResponseDelivery   请求返回结果, 线程内返回
 */
(private val mNetworkQueue: BlockingQueue<ExRequest>, private val mNetWork: IExNetwork, private val mResponseDelivery: IExResponseDelivery) : Thread() {

    /**
     * 快速中断线程请求
     */
    private var mQuit = false

    override fun run() {
        // Background priority keeps the worker below the UI thread's priority.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
        // The loop only ends through the return in the catch below, so every other path goes back
        // to waiting on take.
        while (true) {
            try {
                //从请求队例中获取请求
                val request = mNetworkQueue.take()
                // A cancelled request is removed from the queue and dropped without any callback.
                if (!request.isCancel) {
                    execute(request, false)
                }
            } catch (e: InterruptedException) {
                // quit sets mQuit before it interrupts, so the flag is already true when take
                // throws here; any other interrupt is ignored and the loop resumes.
                if (mQuit) return//线程已中断退出
            }
        }
    }

    /**
     * 中断连接, 加入中断标示位
     */
    fun quit() {
        // The flag must be set before interrupt so that run sees it once take is woken.
        mQuit = true
        interrupt()
    }

    /**
     * 执行请求
     *
     * @param request 请求体
     * @param isSync  是否同步执行
     */
    fun execute(request: ExRequest, isSync: Boolean) {
        try {
            //判断请求是否使用缓存
            // 1.配置为使用缓存
            // 2.当前网络不可用
            if (!request.httpRule.ruleOfIsConnectedNetwork()) {
                if (request.shouldCache && request.hasCacheType(ExHttp.CacheType.REQUEST_NO_NETWORK)) {
                    if (!useCacheToResponse(request, isSync)) postError(request, ExError.newInstance(request, ErrorNetwork("no network")), isSync, false)
                } else {
                    postError(request, ExError.newInstance(request, ErrorNetwork("no network")), isSync, false)
                }
                return
            }
            //请求开始之前是否尝试使用缓存
            if (request.shouldCache && request.hasCacheType(ExHttp.CacheType.REQUEST_BEFORE)) {
                useCacheToResponse(request, isSync)
            }
            //发送请求
            val response = mNetWork.performRequest(request)
            //数据解析整理
            if (request.httpRule.ruleOfConvertIEx() != null && request.responseClazz != null) {
                try {
                    // If conversion throws or returns null, the finally block falls back to the
                    // body decoded with the request charset, so response.response ends up as
                    // either the converted object or text.
                    response.response = request.httpRule.ruleOfConvertIEx()!!.getByte2Cls(response.data, request.responseClazz!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    if (response.response == null) {
                        response.response = ExHttpUtils.byteToString(response.data, request.charset)
                    }
                }
            } else {
                response.response = ExHttpUtils.byteToString(response.data, request.charset)
            }
            if (response.isSuccess) {
                //请求成功写入缓存数据
                if (request.shouldCache) {
                    //请求成功自动写入缓存
                    postResponse(request, response, isSync, false, Runnable { if (request.httpRule.ruleOfCacheIEx() != null) request.httpRule.ruleOfCacheIEx()!!.put(ExRequest.getCacheGroupKey(request), ExRequest.getCacheKey(request), ExHttpUtils.byteToString(response.data, request.charset)!!) })
                    // This return skips ExHttpLog.log for cached successful responses. The
                    // Runnable, which stores the body as a string under the group key and cache
                    // key, is only handed to mResponseDelivery if postResponse gets as far as the
                    // delivery call.
                    return
                } else {
                    postResponse(request, response, isSync, false)
                }
            } else {
                //请求错误
                postError(request, ExError.newInstance(response), isSync, false)
            }
            // Logging happens only after the result or error has been posted.
            ExHttpLog.log(request, response)
        } catch (error: ExHttpException) {
            //请求错误
            postError(request, ExError.newInstance(request, error), isSync, false)
        }

    }

    /**
     * 尝试使用缓存
     *
     * @param request      请求体
     * @param isUserThread 是否同步执行
     */
    private fun useCacheToResponse(request: ExRequest, isUserThread: Boolean): Boolean {
        // Returning false on cancel lets the no-network branch call postError, which then also
        // returns early because of the same flag.
        if (request.isCancel) return false
        if (request.httpRule.ruleOfCacheIEx() != null) {
            val cache = request.httpRule.ruleOfCacheIEx()
            // The lookup uses only the cache key, while the write in execute also passes the group
            // key.
            val entry = cache!!.get(ExRequest.getCacheKey(request))
            if (entry != null) {
                // A cache hit is built as a successful response flagged as cached, carrying
                // request.what.
                val builder = ExResponse.Builder(request.what)
                builder.setIsCache()
                builder.setIsSuccess()
                val responseCache = builder.builder()
                if (request.httpRule.ruleOfConvertIEx() != null && request.responseClazz != null) {
                    // The cached value is a string, so it is converted with getString2Cls, whereas
                    // the network path uses getByte2Cls on the raw bytes.
                    responseCache.response = request.httpRule.ruleOfConvertIEx()!!.getString2Cls(entry.value, request.responseClazz!!)
                } else {
                    responseCache.response = entry.value
                }
                // A null conversion counts as a miss: nothing is posted and the method returns
                // false, so callers fall back to their error or network path.
                if (responseCache.response != null) {
                    postResponse(request, responseCache, isUserThread, true)
                    return true
                }
            }
        }
        return false
    }

    /**
     * 回调请求数据
     *
     * @param request      请求体
     * @param response     返回数据
     * @param isUserThread 是否同步执行
     * @param isCache      是否使用缓存
     * @param runnable     回调
     */
    private fun postResponse(request: ExRequest, response: ExResponse, isUserThread: Boolean, isCache: Boolean, runnable: Runnable? = null) {
        if (request.isCancel) return
        var responseFinal: ExResponse? = response
        //数据回调前需要修改回调数据或者直接对数据进行操作
        responseFinal = request.httpRule.ruleOfResponseRewrite(request, response)
        //规则拦截时则不进行数据回调 || 是否尝试使用缓存
        if (isCache || !request.httpIntercept.interceptOfSuccess(request, responseFinal)) {
            // With RESPONSE_RULE, when ruleOfResponseCache accepts the rewritten response and a
            // cached copy is found, the cached copy is delivered instead. That copy comes back in
            // with isCache true, so this branch cannot repeat.
            if (!isCache && request.shouldCache
                    && request.hasCacheType(ExHttp.CacheType.RESPONSE_RULE)
                    && request.httpRule.ruleOfResponseCache(request, responseFinal)
                    && useCacheToResponse(request, isUserThread)) {
                return
            }
            //写入数据
            mResponseDelivery.postResponse(request, responseFinal, isUserThread, runnable)
        }
    }

    /**
     * 执行错误
     *
     * @param request      请求体
     * @param error        错误异常
     * @param isUserThread 是否同步执行
     * @param isCache      是否使用缓存
     */
    private fun postError(request: ExRequest, error: ExError, isUserThread: Boolean, isCache: Boolean) {
        if (request.isCancel) return
        // Every caller passes isCache as false, so for errors the rewritten error always goes
        // through interceptOfError first.
        val errorFinal = request.httpRule.ruleOfErrorRewrite(request, error)
        //规则拦截时则不进行返回数据 错误回调
        if (isCache || !request.httpIntercept.interceptOfError(request, errorFinal)) {
            //写入数据
            //判断是否使用网络错误缓存
            if (request.shouldCache && request.hasCacheType(ExHttp.CacheType.RESPONSE_ERROR) && useCacheToResponse(request, isUserThread)) {
                // With RESPONSE_ERROR, a cached copy replaces the error whenever one is found and
                // converts to a non-null value.
                return
            }
            // The rewritten error is delivered, not the original one.
            mResponseDelivery.postError(request, errorFinal, isUserThread)
        }
    }
}

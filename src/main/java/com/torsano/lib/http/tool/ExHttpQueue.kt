/*
 * Keeps a priority queue of requests shared by a fixed array of ExDispatcherNetwork workers, and
 * tracks requests in flight so they can be cancelled. start replaces the workers, add queues a
 * request for them, and execute runs a request on the calling thread through the first worker.
 * Both add and execute go through request, which checks the cancel flag and the request
 * interceptor, registers the request and stamps a sequence number. cancelAll marks matching
 * tracked requests as cancelled, and the dispatchers check that flag before executing and before
 * posting.
 */
package com.torsano.lib.http.tool

import android.os.Handler
import android.os.Looper
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.ible.IExNetwork
import com.torsano.lib.http.ible.IExResponseDelivery
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicInteger

/**
 * 请求队列
 */
class ExHttpQueue
/**
 * 构造函数 (需要传入 网络 IExNetWork 实现类, 请求返回结果, 线程数量 )
 *
 * @param mNetWork       网络请求接口
 * @param mDelivery      请求返回结果, 线程内返回
 * @param threadPoolSize 最大线程数量
 */
@JvmOverloads constructor(
        mNetWork: IExNetwork,
        private val mDelivery: IExResponseDelivery = ExResponseDelivery(Handler(Looper.getMainLooper())),
        threadPoolSize: Int = DEFAULT_NETWORK_THREAD_POOL_SIZE) {

    // Starts at 0, so the first sequence number handed out is 1.
    private val mSequenceGenerator = AtomicInteger()

    // Guarded by its own monitor in request, cancelAll and finish.
    private val mCurrentRequests = HashSet<ExRequest>()
    // Ordered by ExRequest's natural ordering and shared by every worker.
    private val mNetWorkQueues = PriorityBlockingQueue<ExRequest>()
    private val mNetWork: IExNetwork = mNetWork

    // Holds one slot per worker thread; the slots stay null until start runs.
    private val mDispatcherNetWork: Array<ExDispatcherNetwork?>

    /**
     * 构造函数 (需要传入 网络 IExNetWork 实现类, 线程数量 )
     *
     * @param netWork        网络请求接口
     * @param threadPoolSize 最大线程数量
     */
    constructor(netWork: IExNetwork, threadPoolSize: Int) : this(netWork, ExResponseDelivery(Handler(Looper.getMainLooper())), threadPoolSize) {
    }

    init {
        // A threadPoolSize of 0 gives an empty array, so start creates no threads and a
        // synchronous execute returns after registering the request without running it.
        mDispatcherNetWork = arrayOfNulls(threadPoolSize)
    }

    /**
     * 开启请求队例轮循
     */
    fun start() {
        //先确保队例为空
        stop()
        //轮循创建线程
        for (i in mDispatcherNetWork.indices) {
            // start first quits any old workers through stop and then overwrites their slots; the
            // new workers all share the same queue.
            val dispatcherNetwork = ExDispatcherNetwork(mNetWorkQueues, mNetWork, mDelivery)
            mDispatcherNetWork[i] = dispatcherNetwork
            dispatcherNetwork.start()
        }
    }

    /**
     * 停止所有轮循
     */
    fun stop() {
        for (dispatcherNetwork in mDispatcherNetWork) {
            // quit only sets a flag and interrupts, so a stopped worker stays in its slot until
            // start replaces it.
            dispatcherNetwork?.quit()
        }
    }

    /**
     * 添加请求到请求队例
     *
     * @param request 请求信息
     */
    fun add(request: ExRequest) {
        request(request, false)
    }

    /**
     * 执行请求
     *
     * @param request 请求信息
     */
    fun execute(request: ExRequest) {
        request(request, true)
    }

    /**
     * 请求队例
     *
     * @param request 请求信息
     * @param isSync  是否同步执行
     */
    fun request(request: ExRequest, isSync: Boolean) {
        // Cancelled or intercepted requests are neither tracked nor numbered.
        if (request.isCancel) return
        //判断请求拦截器是否可以执行
        if (request.httpIntercept.interceptOfRequest(request)) return
        //执行请求拦截器, 拦截成功则不执行
        //加入队列
        request.setQueue(this)
        synchronized(mCurrentRequests) {
            mCurrentRequests.add(request)
        }
        //设置序列号值
        request.sequence = getSequenceNumber()
        //添加到请求队例
        if (isSync) {
            // The synchronous path borrows the worker at index 0 but runs on the caller's thread,
            // so start must have run first for slot 0 to hold a worker.
            if (mDispatcherNetWork.size > 0) {
                val dispatcherNetwork = mDispatcherNetWork[0]
                dispatcherNetwork!!.execute(request, true)
            }
        } else {
            // Asynchronous requests wait in the shared queue for whichever worker takes them.
            mNetWorkQueues.add(request)
        }
    }

    /**
     * 取消指定标识的请求
     *
     * @param tag 需要取消的请求标识
     */
    fun cancelAll(tag: String) {
        cancelAll(object : RequestFilter {
            override fun apply(request: ExRequest): Boolean {
                val requestTag = request.tag
                // The tag is compared with ==, so requests whose tag is null never match the
                // non-null argument.
                return requestTag == tag
            }
        })
    }

    /**
     * 请求取消
     *
     * @param filter 需要取消的类型
     */
    fun cancelAll(filter: RequestFilter) {
        synchronized(mCurrentRequests) {
            for (item in mCurrentRequests.filter { filter.apply(it) }) {
                // cancel only marks the request. It stays in mCurrentRequests until finish removes
                // it, and nothing in this class calls finish.
                item.cancel()
            }
        }
    }

    /**
     * 请求结束回调
     *
     * @param request 请求信息
     */
    fun finish(request: ExRequest) {
        synchronized(mCurrentRequests) {
            mCurrentRequests.remove(request)
        }
    }

    /**
     * 获取请求序列号
     *
     * @return 获取请求序列号
     */
    fun getSequenceNumber(): Int {
        // The atomic increment gives each caller a distinct number, even across threads.
        return mSequenceGenerator.incrementAndGet()
    }

    /**
     * 过滤请求接口
     * <br></br>
     * 定义请求过滤器
     */
    interface RequestFilter {

        /**
         * 过滤请求
         *
         * @param request 返回过滤状态
         */
        fun apply(request: ExRequest): Boolean
    }

    companion object {

        /**
         * 默认线程池数量
         */
        val DEFAULT_NETWORK_THREAD_POOL_SIZE = 4
        /**
         * 默认单一线程执行
         */
        val DEFAULT_NETWORK_THREAD_SINGLE_POOL_SIZE = 1
    }
}

/*
 * Caches pages of the experience news list in memory, keyed by page index and sort type, so a
 * repeat request answers at once. requestOfGetExpNewsList serves a cached page or fetches and
 * stores it. requestOfGetExpNewsListAll walks pages from 1 upward through it, merging each
 * non-empty page, until a page fails or comes back empty.
 */
package cn.mitalor.app.lib

import cn.mitalor.app.bean.response.clazz.NetClazzExpNewsListResponse
import cn.mitalor.app.core.WCConstants
import cn.mitalor.app.http.net.WCClazzNet
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

/**
 * 数据缓存
 *
 */
object LibOfData {
    interface ExpNewsListCallback {
        fun onResult(response: ExResponse?, listResponse: NetClazzExpNewsListResponse?)
    }

    /**
     * Two entries are equal when page index and sort type match, which lets indexOf find a stored
     * page from a fresh key. The response fields take no part in equality.
     */
    class Cache(val pageIndex: Int, val sortType: Int) {
        var listResponse: NetClazzExpNewsListResponse? = null
        var response: ExResponse? = null
        override fun equals(other: Any?): Boolean {
            return if (other is Cache) {
                pageIndex == other.pageIndex && sortType == other.sortType
            } else {
                false
            }
        }
    }

    /**
     * Only the experience news action key is used. Its list holds one Cache per fetched page and
     * sort type and is never cleared here.
     */
    val cacheList: HashMap<String, ArrayList<Cache>> = HashMap()

    /** 获取体验新闻列表 */
    fun requestOfGetExpNewsList(pageIndex: Int, sortType: Int, callback: ExpNewsListCallback) {
        var list = cacheList[WCConstants.Action.ACTION_CLAZZ_ExpNews_List]
        var cache = Cache(pageIndex, sortType)
        val index: Int
        if (list != null) {
            index = list.indexOf(cache)
            if (index != -1) {
                cache = list[index]
            }
        } else {
            list = ArrayList()
            index = -1
        }
        // A hit needs both fields set. An entry saved with a null listResponse, from a success
        // whose body was not the expected type, counts as a miss and is removed and refetched.
        if (cache.response != null && cache.listResponse != null) {
            callback.onResult(cache.response, cache.listResponse)
        } else {
            if (index != -1) {
                list.removeAt(index)
            }
            // 没有缓存
            WCClazzNet.requestOfGetExpNewsList(1, pageIndex, sortType, object : ExHttp.RequestCallback {
                override fun onError(error: ExError?, status: Int, message: String?) {
                    // An error is reported as two nulls and nothing is cached, so the next call
                    // for that page goes to the network again.
                    callback.onResult(null, null)
                }

                override fun onSuccess(response: ExResponse) {
                    var clazzNet: NetClazzExpNewsListResponse? = null
                    if (response.response is NetClazzExpNewsListResponse) {
                        val net = response.response as NetClazzExpNewsListResponse
                        clazzNet = net.data
                    }
                    // 添加到缓存
                    cache.response = response
                    cache.listResponse = clazzNet
                    list.add(cache)
                    cacheList[WCConstants.Action.ACTION_CLAZZ_ExpNews_List] = list

                    callback.onResult(response, clazzNet)
                }
            })
        }
    }

    /** 遍历加载 */
    fun requestOfGetExpNewsListAll(sortType: Int, callback: ExpNewsListCallback) {
        // The callback below captures this and increments it before each next request. For
        // example, if pages 1 and 2 have items and page 3 is empty, three requests go out.
        // finalData then holds pages 1 and 2, and the caller gets page 3's response.
        var pageIndex = 1
        val finalData = NetClazzExpNewsListResponse()
        requestOfGetExpNewsListAllInternal(pageIndex, sortType, finalData,
            object : ExpNewsListCallback {
                override fun onResult(
                    response: ExResponse?,
                    listResponse: NetClazzExpNewsListResponse?
                ) {
                    // Finishing on a null response means an error partway through still delivers
                    // the pages merged so far.
                    if (response == null || listResponse == null
                        || listResponse.list == null || listResponse.list.isEmpty()
                    ) {
                        // 没有响应
                        callback.onResult(response, finalData)
                    } else {
                        // 有响应
                        requestOfGetExpNewsListAllInternal(++pageIndex, sortType, finalData, this)
                    }
                }
            })
    }

    private fun requestOfGetExpNewsListAllInternal(pageIndex: Int, sortType: Int,
                                                   finalData: NetClazzExpNewsListResponse,
                                                   callback: ExpNewsListCallback) {
        requestOfGetExpNewsList(pageIndex, sortType, object : ExpNewsListCallback {
            override fun onResult(response: ExResponse?, listResponse: NetClazzExpNewsListResponse?) {
                if (response != null && listResponse != null && listResponse.list != null
                    && listResponse.list.isNotEmpty()
                ) {
                    // 这里添加到结果上
                    finalData.append(listResponse)
                }
                callback.onResult(response, listResponse)
            }
        })
    }
}

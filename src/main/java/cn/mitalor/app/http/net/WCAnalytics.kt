/*
 * Reports reading, listening and sharing events by posting an item id and an event type code to
 * one of two analytics actions. Public entry points pick the action and the code: 1 reading, 2
 * listen start, 3 listen complete, 4 share. All of them funnel into postAnalytics. Requests return
 * no handle, and their results go to a shared callback that ignores them.
 */
package cn.mitalor.app.http.net

import cn.mitalor.app.core.WCConstants
import cn.mitalor.app.http.packet.WCGeneralProtocolPacket
import cn.mitalor.app.service.PlayService
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

object WCAnalytics {

    /**
     * 课程阅读行为
     */
    fun onCourseReadEvent(newsId: String?) =
            postAnalytics(WCConstants.Action.ACTION_CLAZZ_CourseMaster_Analytics, newsId, 1)


    /**
     * NXP新闻阅读行为
     */
    fun onNxpNewsReadEvent(newsId: String?) =
            postAnalytics(WCConstants.Action.ACTION_CLAZZ_ExpNews_Analytics, newsId, 1)


    /**
     * 开始收听行为
     */
    fun onListenStartEvent(item: PlayService.PlayItem?) {
        // A null item sends nothing, and play items whose class type is neither teacher nor today
        // are ignored too.
        item?.let {
            if (it.mClazzType == PlayService.PlayItem.TYPE_CLAZZ_TEACHER)
                postAnalytics(WCConstants.Action.ACTION_CLAZZ_CourseMaster_Analytics, it.mId, 2)

            else if (it.mClazzType == PlayService.PlayItem.TYPE_CLAZZ_TODAY)
                postAnalytics(WCConstants.Action.ACTION_CLAZZ_ExpNews_Analytics, it.mId, 2)
        }
    }

    /**
     * 收听完成行为
     */
    fun onListenCompleteEvent(item: PlayService.PlayItem?) {
        item?.let {
            if (it.mClazzType == PlayService.PlayItem.TYPE_CLAZZ_TEACHER)
                postAnalytics(WCConstants.Action.ACTION_CLAZZ_CourseMaster_Analytics, it.mId, 3)

            else if (it.mClazzType == PlayService.PlayItem.TYPE_CLAZZ_TODAY)
                postAnalytics(WCConstants.Action.ACTION_CLAZZ_ExpNews_Analytics, it.mId, 3)
        }
    }

    /**
     * 课程分享
     */
    fun onCourseShareEvent(newsId: String?) =
            postAnalytics(WCConstants.Action.ACTION_CLAZZ_CourseMaster_Analytics, newsId, 4)

    /**
     * NXP新闻分享
     */
    fun onNxpNewsShareEvent(newsId: String?) =
            postAnalytics(WCConstants.Action.ACTION_CLAZZ_ExpNews_Analytics, newsId, 4)

    /**
     * 发出统计行为
     */
    private fun postAnalytics(url: String, id: String?, type: Int) {
        // A null id means no packet is built at all, so every public entry point accepts nullable
        // ids.
        id?.let {
            WCGeneralProtocolPacket(url, AnalyticsCallback)
                    .also {
                        it.setQueryParams(WCUserNet.generateQueryParams().also {
                            it.put("id", id)
                            // The type code is sent as its decimal string, so 2 becomes "2".
                            it.put("type", "$type")
                        })
                    }
                    .requestPost()
        }
    }

    /**
     * Single shared callback with empty handlers, so both success and failure of an analytics post
     * are dropped silently.
     */
    object AnalyticsCallback : ExHttp.RequestCallback {
        override fun onError(error: ExError?, status: Int, message: String?) {}
        override fun onSuccess(response: ExResponse) {}
    }

}

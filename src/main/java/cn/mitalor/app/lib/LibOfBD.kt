/*
 * Wraps the Baidu statistics SDKs. init starts automatic collection and registers the channel,
 * version and debug flag under one stat ID from WCConstants. onResume and onPause pass screen
 * lifecycle to that same ID, so they belong in matching screen callbacks after init. The other
 * public methods turn app events into an event ID, a label and a string attribute map, then hand
 * them to the private onEvent, onEventStart and onEventEnd helpers.
 */
package cn.mitalor.app.lib

import android.content.Context
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.WCConstants
import cn.mitalor.app.service.PlayService
import com.baidu.mobstat.StatService
import com.baidu.mtjstatsdk.StatSDKService
import com.torsano.lib.core.utils.ExDevice

/**
 * BD统计库
 *
 */
object LibOfBD {
    fun init(context: Context) {
        // 开启自动采集
        StatService.start(context)
        StatService.setOn(context, 1)
        StatSDKService.setAppChannel(
            WCApplication.context,
            WCConstants.Global.baiduMobAd_CHANNEL,
            true,
            WCConstants.Global.baiduMobAd_STAT_ID
        )
        StatSDKService.setAppVersionName(ExDevice.getVersionCode(context).toString(), WCConstants.Global.baiduMobAd_STAT_ID)
        StatSDKService.setDebugOn(false, WCConstants.Global.baiduMobAd_STAT_ID)
    }

    /**
     * Uses the same stat ID as init, so these calls land on the configuration registered there.
     */
    fun onResume(context: Context) {
        StatSDKService.onResume(context, WCConstants.Global.baiduMobAd_STAT_ID)
    }

    fun onPause(context: Context) {
        StatSDKService.onPause(context, WCConstants.Global.baiduMobAd_STAT_ID)
    }

    /** 事件统计（当前不上报） */
    private fun onEvent(context: Context?, id: String, label: String, mapAttr: HashMap<String, String>? = null) {
    }

    /** 事件开始（当前不上报） */
    private fun onEventStart(context: Context?, id: String, label: String) {
    }

    /** 事件结束（当前不上报） */
    private fun onEventEnd(context: Context?, id: String, label: String, mapAttr: HashMap<String, String>) {
    }

    /** 进入智行 */
    fun onEnterZhiXingEvent(context: Context) {
        onEvent(context, "wc_enter_zhixing", "enter_zhixing")
    }

    /** 收听语音 */
    fun onListenStartEvent(context: Context, item: PlayService.PlayItem?) {
        // A null item ends the call with no event. The "" + prefix turns each field into a string,
        // so a null title, URL or ID becomes the text "null".
        item ?: return
        val mapAttr: HashMap<String, String> = HashMap()
        mapAttr["audio_title"] = "" + item.mTitle
        mapAttr["audio_url"] = "" + item.mUrl
        mapAttr["audio_id"] = "" + item.mId
        onEvent(context, "wc_listen", "listen", mapAttr)
    }

    /** 收听完毕 */
    fun onListenCompleteEvent(context: Context, item: PlayService.PlayItem?) {
        item ?: return
        val mapAttr: HashMap<String, String> = HashMap()
        mapAttr["audio_title"] = "" + item.mTitle
        mapAttr["audio_url"] = "" + item.mUrl
        mapAttr["audio_id"] = "" + item.mId
        // Uses the same three attribute keys as the start event, so a start and a completion for
        // one item share an audio_id.
        onEvent(context, "wc_listen_complete", "listen_complete", mapAttr)
    }

    /** 分享 */
    fun onUserShareEvent(context: Context, title: String, url: String, platform: String) {
        val mapAttr: HashMap<String, String> = HashMap()
        mapAttr["share_title"] = title
        mapAttr["share_url"] = url
        mapAttr["share_paltform"] = platform
        onEvent(context, "wc_user_share", "share", mapAttr)
    }

    /** 智行（开始） */
    fun onUserReadClazzStartEvent(context: Context) {
        // Start and end events share the ID wc_user_read and differ only in label. This one pairs
        // with onUserReadClazzEndEvent through user_read_zhixing.
        onEventStart(context, "wc_user_read", "user_read_zhixing")
    }

    /** 智行（结束） */
    fun onUserReadClazzEndEvent(
        context: Context,
        id: String?,
        clazzId: String?,
        clazzName: String?
    ) {
        // Only id is checked for null. A null clazzId still passes through the template and is
        // recorded as class_id:null.
        if (id == null) return
        val mapAttr: HashMap<String, String> = HashMap()
        mapAttr["extra_id"] = "news_id:$id"
        mapAttr["extra_clazz_id"] = "class_id:$clazzId"
        mapAttr["clazz_name"] = "" + clazzName
        onEventEnd(context, "wc_user_read", "user_read_zhixing", mapAttr)
    }

    /** 阅读文章（开始） */
    fun onUserReadNewsStartEvent(context: Context) {
        onEventStart(context, "wc_user_read", "user_read_news")
    }

    /** 阅读文章（结束） */
    fun onUserReadNewsEndEvent(
        context: Context,
        id: String?,
        type: String?,
        clazzName: String?
    ) {
        if (id == null) return
        val mapAttr: HashMap<String, String> = HashMap()
        mapAttr["extra_id"] = "news_id:$id"
        // Reuses the extra_clazz_id key for the news type, so clazz reads and news reads fill the
        // same keys and are told apart by label.
        mapAttr["extra_clazz_id"] = "news_type:$type"
        mapAttr["clazz_name"] = "" + clazzName
        onEventEnd(context, "wc_user_read", "user_read_news", mapAttr)
    }
}

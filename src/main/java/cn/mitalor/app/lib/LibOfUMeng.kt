/*
 * Wraps UMeng sharing. showShareBoard turns a link, thumbnail, title and text into a UMWeb card
 * and opens a board offering WeChat friends and moments. Each page helper builds its link from the
 * H5 host plus a path and passes its other arguments on. init and onActivityResult only hand the
 * context, and the activity result, to UMShareAPI.
 */
package cn.mitalor.app.lib

import android.app.Activity
import android.content.Context
import android.content.Intent
import cn.mitalor.app.core.WCConstants
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

/**
 * 友盟分享: each share board offers WeChat friends and moments for a page of the H5 site.
 */
object LibOfUMeng {

    /**
     * Base of every shared link; e.g. showShareBoardOfHotNewClazz with id 7 shares
     * "$H5/course/detail/7".
     */
    private val H5 = WCConstants.API.APP_H5_HOST

    fun init(context: Context) {
        UMShareAPI.get(context)
    }

    /**
     * An activity that opened a share board passes its onActivityResult through here to
     * UMShareAPI.
     */
    fun onActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?) {
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The listener may be null, since showLiveShareBoard accepts one. Helpers without a cover pass
     * an empty thumbUrl, which is set on the card as it is.
     */
    fun showShareBoard(activity: Activity, targetUrl: String, thumbUrl: String, title: String, content: String, listener: UMShareListener?) {
        val web = UMWeb(targetUrl)
        web.title = title
        web.thumb = thumbUrl
        web.description = content
        ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(listener).open()
    }

    /** 资讯 */
    fun showShareBoardOfNews(activity: Activity, id: String, type: String, title: String, content: String, listener: UMShareListener) =
            showShareBoard(activity, "$H5/article/detail/$id/$type", "", title, content, listener)

    /** 热门课程 */
    fun showShareBoardOfHotNewClazz(activity: Activity, id: String, cover: String, title: String, describe: String, listener: UMShareListener) =
            showShareBoard(activity, "$H5/course/detail/$id", cover, title, describe, listener)

    /** 今日新课 */
    fun showShareBoardOfTodayNewClazz(activity: Activity, id: String, title: String, content: String, listener: UMShareListener) =
            showShareBoard(activity, "$H5/course/today/$id", "", title, content, listener)

    /** 今日新课列表 */
    fun showShareBoardOfTodayNewClazzList(activity: Activity, listener: UMShareListener) =
            showShareBoard(activity, "$H5/course/today", "", "今日新课", "", listener)

    /** 分享汇 */
    fun showLiveShareBoard(activity: Activity, id: String, thumbUrl: String, title: String, content: String, listener: UMShareListener?) =
            showShareBoard(activity, "$H5/sharing/detail/$id", thumbUrl, title, content, listener)
}

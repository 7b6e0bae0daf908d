/*
 * Starts the push SDK through PushManager with GTPushService, then registers GTUserIntentService
 * to receive its intents.
 */
package cn.mitalor.app.lib

import android.content.Context
import cn.mitalor.app.lib.service.GTPushService
import cn.mitalor.app.lib.service.GTUserIntentService
import com.igexin.sdk.PushManager

object LibOfGT {
    fun init(context: Context) {
        // 推送服务
        PushManager.getInstance().initialize(context, GTPushService::class.java)
        PushManager.getInstance().registerPushIntentService(context, GTUserIntentService::class.java)
    }
}

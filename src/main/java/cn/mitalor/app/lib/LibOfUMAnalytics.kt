/*
 * Wraps the Umeng analytics SDK so the app configures it in one place and reports errors, events
 * and page views through a single object. init sets device type, encrypted transfer, debug-only
 * logging, the normal scenario type and crash capture. Automatic activity-duration tracking is
 * turned off, so page timing depends on callers using the public onPageStart and onPageEnd pair.
 * Each of these wraps a private resume or pause call together with the page call.
 */
package cn.mitalor.app.lib

import android.content.Context

import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

object LibOfUMAnalytics {

        /**
         * Only debug varies the setup, switching SDK log output. Encryption and uncaught-exception
         * capture are always enabled.
         */
        fun init(context: Context, appkey: String, channelId: String, debug: Boolean) {
                /** 预初始化SDK **/
                UMConfigure.init(context,
                        appkey,
                        channelId,
                        UMConfigure.DEVICE_TYPE_PHONE, "")

                /** 设置加密传输 */
                UMConfigure.setEncryptEnabled(true);

                /** 设置SDK日志输出 */
                UMConfigure.setLogEnabled(debug)

                /** 页面采集模式 */
                MobclickAgent.openActivityDurationTrack(false);

                /** 场景类型 */
                MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);

                /** 统计APP在工作期间的未捕获异常 */
                MobclickAgent.setCatchUncaughtExceptions(true)
        }

        /**
         * Two overloads forward either a message string or a Throwable to the SDK's error report.
         */
        fun reportError(context: Context, error: String) = MobclickAgent.reportError(context, error)
        fun reportError(context: Context, e: Throwable) = MobclickAgent.reportError(context, e)

        fun onKillProcess(context: Context) = MobclickAgent.onKillProcess(context)

        private fun onResume(context: Context) = MobclickAgent.onResume(context)
        private fun onPause(context: Context) = MobclickAgent.onPause(context)

        private fun onPageStart(pageName: String) = MobclickAgent.onPageStart(pageName)
        private fun onPageEnd(pageName: String) = MobclickAgent.onPageEnd(pageName)

        /**
         * The second overload attaches string key-value attributes to the event.
         */
        fun onEvent(context: Context, eventId: String) = MobclickAgent.onEvent(context, eventId)
        fun onEvent(context: Context, key: String, map: MutableMap<String, String>) = MobclickAgent.onEvent(context, key, map)

        /**
         * Resume is recorded before the page start. Each call should be matched by onPageEnd with
         * the same pageName.
         */
        fun onPageStart(context: Context, pageName: String) {
                onResume(context)
                onPageStart(pageName)
        }

        /**
         * Mirrors onPageStart in the same order: pause first, then the page end for the same
         * pageName.
         */
        fun onPageEnd(context: Context, pageName: String) {
                onPause(context)
                onPageEnd(pageName)
        }
}

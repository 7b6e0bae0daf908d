/*
 * Serves as the application entry point. It sets the static context and instance, and in the main
 * process only it installs crash handling, records the version code, and starts the BD, GT and
 * analytics libraries. It lazily builds one WCAdminUser restored from preferences, binds
 * PlayService on request, and keeps the service through a ServiceConnection. A device id is
 * offered that is cached in preferences, with several fallbacks. context and instance are assigned
 * in onCreate, so companion helpers that dereference context need onCreate to have run first.
 */
package cn.mitalor.app.core

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Process
import android.provider.Settings
import android.support.multidex.MultiDex
import cn.mitalor.app.lib.LibOfBD
import cn.mitalor.app.lib.LibOfGT
import cn.mitalor.app.lib.LibOfUMAnalytics
import cn.mitalor.app.service.PlayService
import com.torsano.lib.core.ExApplication
import com.torsano.lib.core.utils.ExDevice
import com.torsano.lib.core.utils.ExLog
import com.torsano.lib.core.utils.ExPreference
import com.torsano.lib.core.utils.init.ExCrashHandler

class WCApplication : ExApplication() {

    private var mPlayService: PlayService? = null
    private var mAdmin: WCAdminUser? = null
    // 初始化
    fun getAdminUser(): WCAdminUser {
        if (mAdmin == null) {
            mAdmin = WCAdminUser()

            ExPreference.getString(WCConstants.Config.PRE_TAG_APP_ACCOUNT_UID)
            mAdmin!!.loadUserInfo()
        }

        return mAdmin!!
    }

    fun getPlayService(): PlayService? = mPlayService

    // Property forms of the two getters above, as most callers read them.
    val adminUser: WCAdminUser
        /**
         * The distinct JVM names keep these property getters from clashing with the getAdminUser
         * and getPlayService methods, which would otherwise compile to the same signature.
         */
        @JvmName("adminUserOf") get() = getAdminUser()

    val playService: PlayService?
        @JvmName("playServiceOf") get() = mPlayService

    @SuppressLint("MissingSuperCall")
    override fun onCreate() {
        super.onCreate()

        // These are assigned before anything else so the companion accessors, the casts below and
        // getDeviceId can rely on them.
        context = this
        instance = this
        ExApplication.init(this)
        init(this)
        // 仅在主进程中初始化
        if (packageName == getProcessName(context, Process.myPid())) {
            ExLog.setDebug(false)
            ExCrashHandler.install(WCUncaughtExceptionHandler())
            initUpdate()
            initEnvFile()

            // Action
            WCConstants.Action.initByConfig()

            LibOfBD.init(context as WCApplication)
            LibOfGT.init(context as WCApplication)

            val appkey = ExDevice.getMetaValue(context, "UMENG_APPKEY")
            val channelId = ExDevice.getMetaValue(context, "UMENG_CHANNEL")
            LibOfUMAnalytics.init(context as WCApplication, appkey, channelId, false)
        }
    }

    override fun onTerminate() {
        instance = null
        super.onTerminate()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex.install has to run here, before onCreate, so that classes in secondary dex
        // files can be loaded.
        MultiDex.install(this)
    }

    /**
     * 版本号变化时记录当前版本号
     */
    private fun initUpdate() {
        val code = ExPreference.getLong(WCConstants.Config.PRE_TAG_APP_VERSION_CODE)
        val curCode = ExDevice.getVersionCode(context!!)
        // Only a higher version code is written. For example, stored 5 and current 7 stores 7,
        // while a stored 7 with current 5 stays 7.
        if (code < curCode) {
            ExPreference.putLong(WCConstants.Config.PRE_TAG_APP_VERSION_CODE, curCode)
            ExLog.e("test ====> initUpdate()")
        }
    }

    private fun initEnvFile() {
        ExLog.e("test ====> initEnvFile()")
    }

    /**
     * get running process Name
     */
    private fun getProcessName(cxt: Context?, pid: Int): String? {
        val am = cxt!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningApps: MutableList<ActivityManager.RunningAppProcessInfo>? = am.runningAppProcesses
        // Returns null when the system gives no process list or no entry matches the pid.
        runningApps?.firstOrNull { it.pid == pid }?.let { return it.processName }
        return null
    }

    fun startPlayService() {
        // mPlayService is only set once onServiceConnected has run, so this guard depends on the
        // connection having completed.
        if (mPlayService == null) {
            val intent = Intent(this, PlayService::class.java)
            bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    fun unbindPlayService() {
        if (mPlayService != null) {
            // The reference is cleared here because onServiceDisconnected is not called for a
            // normal unbind.
            unbindService(mServiceConnection)
            mPlayService = null
        }
    }

    companion object {

        val TAG: String = WCApplication::class.java.name

        /* 全局初始化 */
        @SuppressLint("StaticFieldLeak")
        var context: Context? = null
            private set
        @SuppressLint("StaticFieldLeak")
        var instance: WCApplication? = null
            private set

        // Getter forms of instance and context, and the property form of getDeviceId.
        @JvmName("getInstanceOf") fun getInstance(): WCApplication? = instance

        @JvmName("getContextOf") fun getContext(): Context? = context

        val deviceId: String
            @JvmName("deviceIdOf") get() = getDeviceId()

        @SuppressLint("HardwareIds")
        fun getDeviceId(): String {
            /** SharedPreferences 保存 **/
            var deviceID = ExPreference.getString("wc_device_id", "")
            // The lookup order is the cached preference, then ExDevice.getDeviceId, then
            // ANDROID_ID, then a fixed fallback. Whatever is found is cached, so later calls skip
            // the lookups.
            if (deviceID.isEmpty()) {
                deviceID = ExDevice.getDeviceId(context!!)

                if (deviceID.isEmpty()) {
                    deviceID = try {
                        // A null result or an exception both give "", which moves on to the fixed
                        // fallback.
                        Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
                    } catch (e: Exception) {
                        ""
                    }
                }

                if (deviceID.isEmpty()) {
                    deviceID = "default_wc_device_id"
                }
                ExPreference.putString("wc_device_id", deviceID)
            }

            return deviceID
        }
    }

    /** Service Bind And Unbind **/

    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The cast expects the binder to be PlayService.LocalBinder, and initialize runs once
            // for each connection.
            mPlayService = (service as PlayService.LocalBinder).getService()
            mPlayService?.initialize()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Clearing the field lets startPlayService bind again after the service is lost.
            mPlayService = null
        }
    }

}

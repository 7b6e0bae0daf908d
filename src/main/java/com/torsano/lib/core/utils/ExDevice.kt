package com.torsano.lib.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.TelephonyManager

object ExDevice {

    /** The manifest's application meta-data value of key, or "" when absent. */
    fun getMetaValue(context: Context?, key: String): String {
        if (context == null) return ""
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            info.metaData?.get(key)?.toString() ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context): Long =
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toLong()

    fun getVersionName(context: Context): String =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /** The telephony device id, or "" when the device has none or it may not be read. */
    @SuppressLint("MissingPermission", "HardwareIds")
    @Suppress("DEPRECATION")
    fun getDeviceId(context: Context): String {
        return try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.deviceId ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}

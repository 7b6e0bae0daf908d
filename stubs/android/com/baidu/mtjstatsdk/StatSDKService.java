/*
 * Stand-in for Baidu mobile statistics (not served by any registry): the statistics service is
 * not rebuilt, so nothing is reported.
 */
package com.baidu.mtjstatsdk;

import android.content.Context;

public class StatSDKService {

    public static void setAppChannel(Context context, String channel, boolean saveChannel, String statId) {
    }

    public static void setAppVersionName(String versionName, String statId) {
    }

    public static void setDebugOn(boolean debug, String statId) {
    }

    public static void onResume(Context context, String statId) {
    }

    public static void onPause(Context context, String statId) {
    }
}

/*
 * Stand-in for Baidu mobile statistics (not served by any registry): the statistics service is
 * not rebuilt, so nothing is reported.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void start(Context context) {
    }

    public static void setOn(Context context, int flags) {
    }
}

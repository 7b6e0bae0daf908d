/*
 * Divides the display's pixel height by its density, e.g. 1920 px at 3.0 gives 640.
 */
package cn.mitalor.app.view

import android.content.Context

object ScreenUtil {

    /** 屏幕高度 (dp) */
    fun getScreenHeightDp(context: Context): Float {
        val metrics = context.resources.displayMetrics
        return metrics.heightPixels / metrics.density
    }
}

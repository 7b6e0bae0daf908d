/*
 * Multiplies dp by density and adds 0.5 so truncation rounds: 3 dp at 1.5 gives 5.
 */
package com.torsano.lib.core.utils

import android.content.Context

object ExConvert {

    fun getDip2Px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}

/*
 * Answers two checks: whether a value is empty, and whether the active network is connected.
 */
package com.torsano.lib.core.utils

import android.content.Context
import android.net.ConnectivityManager

object ExIs {

    /** null, an empty text, collection, map or array. */
    fun isEmpty(obj: Any?): Boolean = when (obj) {
        // Types not listed, such as IntArray or a number, count as not empty.
        null -> true
        is CharSequence -> obj.isEmpty()
        is Collection<*> -> obj.isEmpty()
        is Map<*, *> -> obj.isEmpty()
        is Array<*> -> obj.isEmpty()
        else -> false
    }

    /**
     * Gives false when there is no manager or no active network.
     */
    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}

/*
 * Stand-in for Anko's runOnUiThread (Anko is not served by any registry): runs f on the main
 * thread with the context as its receiver.
 */
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper

fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() == Looper.myLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}

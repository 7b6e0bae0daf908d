package com.torsano.lib.core.utils

import android.content.Context
import android.widget.TextView
import android.widget.Toast

object ExToast {
    val TAG: String = ExToast::class.java.name
    /**
     * One shared toast, so each new message replaces the shown text instead of queuing another
     * toast.
     */
    private var mToast: Toast? = null
    private val mTextView: TextView? = null

    fun show(context: Context, resId: Int) {
        val content = context.getString(resId)
        show(context, content)
    }

    /**
     * @param time -1 for a short toast, 0 for a long toast, any other value is passed to the toast as its duration
     */
    @JvmOverloads
    fun show(context: Context, content: String, time: Int = -1) {
        // Only the first call's context builds the toast; later contexts are ignored here.
        if (mToast == null) {
            mToast = Toast.makeText(context, content, Toast.LENGTH_SHORT)
        }
        mToast!!.setText(content)
        var realTime = time
        // -1 and 0 map to the short and long constants; other values pass through unchanged.
        realTime = when (time) {
            -1 -> Toast.LENGTH_SHORT
            0 -> Toast.LENGTH_LONG
            else -> realTime
        }
        // Set on every call because the reused toast would otherwise keep the previous duration.
        mToast!!.duration = realTime
        mToast!!.show()
    }

    /**
     * @param time -1 for a short toast, 0 for a long toast, any other value is passed to the toast as its duration
     */
    fun show(context: Context, resId: Int, time: Int) {
        val content = context.getString(resId)
        show(context, content, time)
    }

    /**
     * @param context Context of activity or application
     * @param content string content
     */
    fun showShort(context: Context, content: String) {
        show(context, content, -1)
    }

    /**
     * @param context Context of activity or application
     * @param resId   string content id from strings.xml
     */
    fun showShort(context: Context, resId: Int) {
        val content = context.getString(resId)
        show(context, content, -1)
    }

    /**
     * @param context Context of activity or application
     * @param content string content
     */
    fun showLong(context: Context, content: String) {
        show(context, content, 0)
    }

    /**
     * @param context Context of activity or application
     * @param resId   string content id from strings.xml
     */
    fun showLong(context: Context, resId: Int) {
        val content = context.getString(resId)
        show(context, content, 0)
    }
}

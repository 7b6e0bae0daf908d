/*
 * Keeps weak references to created activities, so the list does not stop them from being garbage
 * collected. add, finish and finishAll each prune cleared or finishing entries through alive()
 * first. The start methods only build an explicit Intent and call startActivity or
 * startActivityForResult.
 */
package com.torsano.lib.core.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Starts activities and keeps the stack of those created (ExController adds each one).
 */
object ExActivity {

    private val mActivities = ArrayList<WeakReference<Activity>>()

    fun start(activity: Activity, cls: Class<*>, bundle: Bundle) {
        activity.startActivity(Intent(activity, cls).putExtras(bundle))
    }

    fun startForResult(activity: Activity, cls: Class<*>, bundle: Bundle, requestCode: Int) {
        activity.startActivityForResult(Intent(activity, cls).putExtras(bundle), requestCode)
    }

    fun startForResult(activity: Activity, cls: Class<*>, requestCode: Int) {
        activity.startActivityForResult(Intent(activity, cls), requestCode)
    }

    fun add(activity: Activity) {
        alive()
        mActivities.add(WeakReference(activity))
    }

    /** Finishes the most recently created activity that is still open. */
    fun finish() {
        // The activity finished here counts as finishing from then on and is pruned, so repeated
        // calls close successive activities.
        alive().lastOrNull()?.finish()
    }

    fun finishAll() {
        alive().forEach { it.finish() }
        mActivities.clear()
    }

    private fun alive(): List<Activity> {
        // Prunes in place, so the returned list keeps the order of mActivities.
        mActivities.removeAll { it.get() == null || it.get()!!.isFinishing }
        return mActivities.mapNotNull { it.get() }
    }
}

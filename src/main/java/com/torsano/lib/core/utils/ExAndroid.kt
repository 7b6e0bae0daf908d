package com.torsano.lib.core.utils

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.ListView
import com.torsano.lib.core.ExApplication

object ExAndroid {

    /** The child of view with this id, cached in a holder kept as view's tag. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getViewHolder(view: View, id: Int): T {
        var holder = view.tag as? SparseArray<View>
        if (holder == null) {
            holder = SparseArray()
            view.tag = holder
        }
        var child = holder.get(id)
        if (child == null) {
            child = view.findViewById(id)
            holder.put(id, child)
        }
        return child as T
    }

    fun resources(): Resources = ExApplication.context.resources

    /** Sends the action to the receivers the app registered (ExController's IExReceive). */
    fun sendBroadcast(action: String, bundle: Bundle) {
        val intent = Intent(action).putExtras(bundle).setPackage(ExApplication.context.packageName)
        ExApplication.context.sendBroadcast(intent)
    }

    /** Makes a list inside a scroll view as tall as all its rows. */
    fun setListViewHeightBasedOnChildren(listView: ListView) {
        val adapter = listView.adapter ?: return
        var height = 0
        for (i in 0 until adapter.count) {
            val item = adapter.getView(i, null, listView)
            item.measure(View.MeasureSpec.makeMeasureSpec(listView.width, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED)
            height += item.measuredHeight
        }
        val params = listView.layoutParams ?: return
        params.height = height + listView.dividerHeight * (adapter.count - 1).coerceAtLeast(0)
        listView.layoutParams = params
        // A list not laid out yet has no width to wrap its rows' text in: measured again once it has one.
        if (listView.width == 0) listView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
                v.removeOnLayoutChangeListener(this)
                if (v.width > 0) v.post { setListViewHeightBasedOnChildren(listView) }
            }
        })
    }
}

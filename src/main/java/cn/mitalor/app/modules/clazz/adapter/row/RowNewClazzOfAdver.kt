/*
 * Renders a row of up to four advertisement image slots from a list of ClazzAdver. getView hides
 * all four slots, then shows, loads and wires one slot for each of the first four entries by
 * index, so entry i fills slot i+1. Clicks go through the listener handed to the base class and
 * read back as mListener, tagged TYPE_TRIP_ADVER with the matching entry as data.
 */
package cn.mitalor.app.modules.clazz.adapter.row

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzAdver
import cn.mitalor.app.ext.loadImage
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener

import com.torsano.lib.core.utils.ExAndroid

@SuppressLint("InflateParams")
class RowNewClazzOfAdver : BaseRowNewClazz {
    /**
     * The listener goes to the base class; only the list is held here.
     */
    constructor(context: Context, mItem: List<ClazzAdver>, listener: OnClazzClickListener) : super(context, listener) {
        this.mItem = mItem
    }

    companion object {
        fun create(context: Context, item: List<ClazzAdver>, listener: OnClazzClickListener): RowNewClazzOfAdver {
            return RowNewClazzOfAdver(context, item, listener)
        }
    }

    /**
     * Read by index only; entries after the fourth are kept but never shown.
     */
    val mItem: List<ClazzAdver>//数据源

    override fun getViewType(): Int {
        return RowType.ROW_TYPE_NEW_CLAZZ_ADVER.ordinal
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Recycled views are reused; otherwise row_clazz_adver is set up through initRoot and
        // taken from mRoot, with NullPointerException if that is still null.
        var resView = convertView
        if (resView == null) {
            initRoot(R.layout.row_clazz_adver, parent)
            resView = mRoot
        }
        if (resView == null) {
            throw NullPointerException()
        }

        //广告数据渲染
        val iv_image_001 = ExAndroid.getViewHolder<ImageView>(resView, R.id.iv_image_001)
        val iv_image_002 = ExAndroid.getViewHolder<ImageView>(resView, R.id.iv_image_002)
        val iv_image_003 = ExAndroid.getViewHolder<ImageView>(resView, R.id.iv_image_003)
        val iv_image_004 = ExAndroid.getViewHolder<ImageView>(resView, R.id.iv_image_004)
        // Only the first four entries are shown; index 4 and beyond fall into the empty else.
        // All slots are hidden first, so slots past the list size stay hidden.
        listOf(iv_image_001, iv_image_002, iv_image_003, iv_image_004).forEach { it.visibility = View.GONE }
        // With two entries, slots 1 and 2 become visible with their images and click handlers,
        // while slots 3 and 4 stay GONE from the reset above. An empty list leaves all four
        // hidden.
        mItem.forEachIndexed { index, data ->
            when (index) {
                0 -> {
                    iv_image_001.visibility = View.VISIBLE
                    iv_image_001.loadImage(data.Image)
                    // Binds the click to this slot's own ClazzAdver, so each slot reports its own
                    // entry.
                    mListener.setOnClickListener(iv_image_001, OnClazzClickListener.TYPE_TRIP_ADVER, data)
                }
                1 -> {
                    iv_image_002.visibility = View.VISIBLE
                    iv_image_002.loadImage(data.Image)
                    mListener.setOnClickListener(iv_image_002, OnClazzClickListener.TYPE_TRIP_ADVER, data)
                }
                2 -> {
                    iv_image_003.visibility = View.VISIBLE
                    iv_image_003.loadImage(data.Image)
                    mListener.setOnClickListener(iv_image_003, OnClazzClickListener.TYPE_TRIP_ADVER, data)
                }
                3 -> {
                    iv_image_004.visibility = View.VISIBLE
                    iv_image_004.loadImage(data.Image)
                    mListener.setOnClickListener(iv_image_004, OnClazzClickListener.TYPE_TRIP_ADVER, data)
                }
                else -> {
                }
            }
        }

        // A recycled view comes back as the same instance, now rebound to this row's data.
        return resView

    }

}

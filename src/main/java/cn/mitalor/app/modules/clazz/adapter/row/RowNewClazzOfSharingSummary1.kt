/*
 * Builds a row that shows up to two sharing summaries side by side, each with an image, a title
 * and its own click target. getView reuses convertView only when it holds this row's layout and
 * clears both slots. It then fills the slots from the list and routes taps on each image through
 * the shared listener with TYPE_TRIP_CFG_ITEM.
 */
package cn.mitalor.app.modules.clazz.adapter.row

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzSharingSummary
import cn.mitalor.app.ext.loadImage
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener

import com.torsano.lib.core.utils.ExAndroid

/**
 * The order of this list decides which entry lands in which slot, and the list is kept as passed.
 */
class RowNewClazzOfSharingSummary1(
        context: Context,
        val mItem: List<ClazzSharingSummary>,
        listener: OnClazzClickListener
) : BaseRowNewClazz(context, listener) {

    override fun getViewType(): Int {
        return BaseRowNewClazz.RowType.ROW_TYPE_NEW_CLAZZ_SHARING_SUMMARY.ordinal
    }

    /**
     * Marks getView as needing API level M (23) for lint's call checks.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        var tmpView = convertView

        // RowNewClazzOfSharingSummary2 reports the same view type but inflates another layout, so
        // a recycled view may lack iv_row_live_01. Checking for that id forces a fresh inflate
        // instead of binding to missing children.
        if (tmpView == null || tmpView.findViewById<View>(R.id.iv_row_live_01) == null) {
            initRoot(R.layout.row_clazz_sharing_summary, parent)
            tmpView = mRoot
        }

        val iv_row_live_01: ImageView = ExAndroid.getViewHolder(tmpView!!, R.id.iv_row_live_01)
        val tv_row_live_01: TextView = ExAndroid.getViewHolder(tmpView, R.id.tv_row_live_01)
        val iv_row_live_02: ImageView = ExAndroid.getViewHolder(tmpView, R.id.iv_row_live_02)
        val tv_row_live_02: TextView = ExAndroid.getViewHolder(tmpView, R.id.tv_row_live_02)

        // Reset both slots so a reused view keeps nothing from its previous entries
        iv_row_live_01.setImageDrawable(null)
        tv_row_live_01.text = ""
        iv_row_live_01.setOnClickListener(null)
        iv_row_live_02.setImageDrawable(null)
        tv_row_live_02.text = ""
        iv_row_live_02.setOnClickListener(null)

        // Only the first two entries have slots in the layout
        mItem.forEachIndexed { index, bean ->

            when (index) {

                // Index 0 fills slot 01 and index 1 fills slot 02; a slot without an entry
                // stays cleared.
                0 -> {
                    iv_row_live_01.loadImage(bean.cover)
                    tv_row_live_01.text = bean.title
                    // Only the image gets a listener, so taps on the title or the rest of the row
                    // are not routed through mListener here.
                    mListener.setOnClickListener(iv_row_live_01, OnClazzClickListener.TYPE_TRIP_CFG_ITEM, bean)
                }

                1 -> {
                    iv_row_live_02.loadImage(bean.cover)
                    tv_row_live_02.text = bean.title
                    mListener.setOnClickListener(iv_row_live_02, OnClazzClickListener.TYPE_TRIP_CFG_ITEM, bean)
                }

            }
        }

        return tmpView
    }

    companion object {

        /**
         * Forwards straight to the constructor with no checks; an empty list yields a row with
         * both slots cleared and no click targets.
         */
        fun create(context: Context,
                   item: List<ClazzSharingSummary>,
                   listener: OnClazzClickListener
        ): RowNewClazzOfSharingSummary1 {
            return RowNewClazzOfSharingSummary1(context, item, listener)
        }
    }
}

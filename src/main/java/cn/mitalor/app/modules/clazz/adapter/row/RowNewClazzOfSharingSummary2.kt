/*
 * Builds a row with a single cover image taken from a ClazzCfg. It reuses convertView only when
 * that view already holds row_clazz_sharing_summary2, and it routes taps on the image through the
 * shared listener with TYPE_TRIP_CFG.
 */
package cn.mitalor.app.modules.clazz.adapter.row

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzCfg
import cn.mitalor.app.ext.loadImage
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener

import com.torsano.lib.core.utils.ExAndroid

class RowNewClazzOfSharingSummary2(
        context: Context,
        val mItem2: ClazzCfg,
        listener: OnClazzClickListener
) : BaseRowNewClazz(context, listener) {

    /**
     * This is the same view type as RowNewClazzOfSharingSummary1, which is why getView checks the
     * recycled view's layout by id.
     */
    override fun getViewType(): Int {
        return BaseRowNewClazz.RowType.ROW_TYPE_NEW_CLAZZ_SHARING_SUMMARY.ordinal
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var tmpView = convertView

        if (tmpView == null || tmpView.findViewById<View>(R.id.iv_row_live_cover) == null) {
            initRoot(R.layout.row_clazz_sharing_summary2, parent)
            tmpView = mRoot
        }

        val iv_row_live_cover: ImageView = ExAndroid.getViewHolder(tmpView!!, R.id.iv_row_live_cover)

        // Forced visible on every bind, whatever state the layout or a reused view had before.
        iv_row_live_cover.visibility = View.VISIBLE

        iv_row_live_cover.loadImage(mItem2.SharingSummaryIndexImage)

        // The whole ClazzCfg is handed to the listener, not only its image field.
        mListener.setOnClickListener(iv_row_live_cover, OnClazzClickListener.TYPE_TRIP_CFG, mItem2)

        return tmpView

    }

    companion object {

        fun create(context: Context,
                   item2: ClazzCfg,
                   listener: OnClazzClickListener
        ): RowNewClazzOfSharingSummary2 {
            return RowNewClazzOfSharingSummary2(context, item2, listener)
        }
    }
}

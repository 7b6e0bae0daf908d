/*
 * Renders one course as a row in an audio list. The adapter creates one instance per
 * ClazzCourseMaster, and getView inflates or reuses a row view, fills in the image, title,
 * teacher, duration, purchase count and price, then binds the click listener to this item.
 */
package cn.mitalor.app.modules.clazz.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzCourseMaster
import cn.mitalor.app.ext.loadImage
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.modules.clazz.adapter.row.BaseRowNewClazz

import com.torsano.lib.core.utils.ExAndroid

class AudioListOfItem(
    context: Context,
    private val mItem: ClazzCourseMaster,
    listener: OnClazzClickListener
) : BaseRowNewClazz(context, listener) {
    companion object {
        fun create(
            context: Context,
            item: ClazzCourseMaster,
            listener: OnClazzClickListener
        ): AudioListOfItem {
            return AudioListOfItem(context, item, listener)
        }
    }

    /**
     * Reports the ROW_TYPE_NEW_CLAZZ_ITEM ordinal, so the list only hands back convertViews
     * registered under that type.
     */
    override fun getViewType(): Int {
        return RowType.ROW_TYPE_NEW_CLAZZ_ITEM.ordinal
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        // When there is no view to reuse, initRoot is given the audio layout and mRoot is
        // returned. The !! throws if mRoot is still null after that.
        val view = if (convertView == null) {

            initRoot(R.layout.row_clazz_audio_item, parent)
            mRoot!!
        } else convertView

        val iv_image = ExAndroid.getViewHolder(view, R.id.iv_image) as ImageView
        val tv_title = ExAndroid.getViewHolder(view, R.id.tv_title) as TextView
        val tv_teacher = ExAndroid.getViewHolder(view, R.id.tv_teacher) as TextView
        val tv_time_show = ExAndroid.getViewHolder(view, R.id.tv_time_show) as TextView
        val tv_buy_count = ExAndroid.getViewHolder(view, R.id.tv_buy_count) as TextView
        val tv_value = ExAndroid.getViewHolder(view, R.id.tv_value) as TextView

        iv_image.loadImage(
            mItem.Photo
        )
        tv_title.text = mItem.Course ?: ""
        tv_teacher.text = mItem.Teacher+"·"+mItem.Describe
        tv_value.text = mItem.Price.toString()
        // TimeLong 120 and ClassNum 8 would give "时长：120/8节课".
        tv_time_show.text = "时长："+mItem.TimeLong + "/" + mItem.ClassNum + "节课"
        tv_buy_count.text = mItem.Buys.toString() + "人已购买"
        // Visibility is reset first because a reused view may still have the count hidden from a
        // free course it showed earlier.
        tv_buy_count.setVisibility(View.VISIBLE)

        // A price equal to zero replaces the price text with 免费 and hides the purchase count.
        if (0.00 == mItem.Price.toDouble()) {
            tv_value.text = "免费"
            tv_buy_count.setVisibility(View.GONE)
        }

        // The listener is bound on every getView call, so a reused view reports the current item
        // and not the one it showed before.
        mListener.setOnClickListener(
            view,
            OnClazzClickListener.TYPE_TRIP_ITEM,
            mItem
        )
        return view
    }
}

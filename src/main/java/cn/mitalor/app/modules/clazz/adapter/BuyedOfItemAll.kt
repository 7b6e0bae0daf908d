/*
 * Builds a purchased-audio row from a TypeList item. It uses the same layout and view type as
 * BuyedAudioOfItem but different lesson-count wording and click type. getView inflates
 * buyed_item_audio only when no recycled view is given. It then binds the image, course title,
 * description and the two count texts, and registers one click on the whole row with
 * TYPE_TRIP_ITEM_VIDEO.
 */
package cn.mitalor.app.modules.clazz.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.TypeList
import cn.mitalor.app.ext.loadImage
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.modules.clazz.adapter.row.BaseBuyed
import cn.mitalor.app.modules.clazz.adapter.row.BaseRowNewClazz

import com.torsano.lib.core.utils.ExAndroid

class BuyedOfItemAll constructor(context: Context, private val mItem: TypeList, listener: OnClazzClickListener) : BaseRowNewClazz(context, listener) {

    override fun getViewType(): Int {
        // This shares ROW_TYPE_BUYED_AUDIO with BuyedAudioOfItem. Recycling between the two is
        // consistent because both inflate buyed_item_audio and look up the same view ids.
        return BaseBuyed.RowType.ROW_TYPE_BUYED_AUDIO.ordinal
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // If initRoot leaves mRoot null when no recycled view was given, the method throws
        // NullPointerException.
        var convertView = convertView
        if (convertView == null) {
            initRoot(R.layout.buyed_item_audio, parent)
            convertView = mRoot
        }
        if (convertView == null) {
            throw NullPointerException()
        } else {
            val iv_image_buyed_audio = ExAndroid.getViewHolder(convertView, R.id.iv_image_buyed_audio) as ImageView
            val tv_title_buyed_audio = ExAndroid.getViewHolder(convertView, R.id.tv_title_buyed_audio) as TextView
            val tv_desc_buyed_audio = ExAndroid.getViewHolder(convertView, R.id.tv_desc_buyed_audio) as TextView
            val tv_buy_audio_update_class_num = ExAndroid.getViewHolder(convertView, R.id.tv_buy_audio_update_class_num) as TextView
            val tv_buy_audio_class_num = ExAndroid.getViewHolder(convertView, R.id.tv_buy_audio_class_num) as TextView

            loadImage(iv_image_buyed_audio, mItem.Photo)

            // A null Course or Describe falls back to an empty string.
            tv_title_buyed_audio.text = mItem.Course ?: ""
            tv_desc_buyed_audio.text = mItem.Describe ?: ""

            mItem.Updatedclassnum

            // The count text is split across two views: Updatedclassnum 5 and Classnum 12 give
            // "已更新5讲 | 共" here and "12讲" in the next view.
            tv_buy_audio_update_class_num.text = "已更新" + mItem.Updatedclassnum.toString() + "讲 | " + "共"
            tv_buy_audio_class_num.text = mItem.Classnum.toString() + "讲"


            mListener.setOnClickListener(convertView, OnClazzClickListener.TYPE_TRIP_ITEM_VIDEO, mItem)

            return convertView
        }
    }

    companion object {

        fun create(context: Context, item: TypeList, listener: OnClazzClickListener): BuyedOfItemAll {
            return BuyedOfItemAll(context, item, listener)
        }
    }

}

/*
 * Builds one list row for a purchased audio course from a TypeList entry, for use inside a
 * row-based list adapter. getView inflates buyed_item_audio only when no recycled view is given.
 * It then binds the image, title, description and two lesson-count texts, and registers click
 * handling with the shared OnClazzClickListener. The view type it reports has to match the layout
 * it inflates, because a recycled view of the same type can be passed back in.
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

/**
 * Holds one TypeList in a private val that nothing here reassigns, so every bind of this row shows
 * the same item.
 */
class BuyedAudioOfItem constructor(context: Context, private val mItem: TypeList, listener: OnClazzClickListener) : BaseRowNewClazz(context, listener) {

    override fun getViewType(): Int {
        return BaseBuyed.RowType.ROW_TYPE_BUYED_AUDIO.ordinal
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A null convertView means there is no recycled view. initRoot is expected to leave the
        // inflated layout in mRoot; if mRoot is still null, the method throws NullPointerException
        // instead of returning a view.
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

            // A null Course or Describe is shown as an empty string, not as the text "null".
            tv_title_buyed_audio.text = mItem.Course ?: ""
            tv_desc_buyed_audio.text = mItem.Describe ?: ""
            // With Updatedclassnum 5 and Classnum 12, this view reads "5" and the next one reads
            // "讲 | 共12讲".
            tv_buy_audio_update_class_num.text = mItem.Updatedclassnum.toString()

            tv_buy_audio_class_num.text = "讲 | " + "共" + mItem.Classnum.toString() + "讲"

            // Both registrations pass the same item with different type constants, so the listener
            // tells the two actions apart by type.
            mListener.setOnClickListener(convertView, OnClazzClickListener.TYPE_BUYED_ALL_AUDIO_ITEM, mItem)
            mListener.setOnClickListener(convertView, OnClazzClickListener.TYPE_BUYED_AUDIO_ITEM, mItem)

            return convertView
        }
    }

    companion object {

        fun create(context: Context, item: TypeList, listener: OnClazzClickListener): BuyedAudioOfItem {
            return BuyedAudioOfItem(context, item, listener)
        }
    }

}

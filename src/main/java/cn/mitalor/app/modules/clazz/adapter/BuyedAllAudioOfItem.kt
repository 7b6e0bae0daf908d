/*
 * Renders one purchased audio course as a row for the list adapters in this package. getView
 * inflates the buyed_item_audio layout only when no recycled view is passed in. It then fills the
 * image, title, description and class counts from the TypeList given at construction, and
 * registers the row with the shared click listener. getViewType tells the adapter which recycled
 * views may be handed back to this row.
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

class BuyedAllAudioOfItem(
    context: Context,
    private val mItem: TypeList,
    listener: OnClazzClickListener
) : BaseRowNewClazz(context, listener) {
    override fun getViewType(): Int {
        return BaseBuyed.RowType.ROW_TYPE_BUYED_AUDIO.ordinal
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A non-null convertView was inflated earlier for this view type, so it already holds
        // every child looked up below and is refilled rather than inflated again.
        var root = convertView
        if (root == null) {
            initRoot(R.layout.buyed_item_audio, parent)
            root = getMRoot()
        }
        val iv_image_buyed_audio = ExAndroid.getViewHolder<ImageView>(root!!, R.id.iv_image_buyed_audio)
        val tv_title_buyed_audio = ExAndroid.getViewHolder<TextView>(root!!, R.id.tv_title_buyed_audio)
        val tv_desc_buyed_audio = ExAndroid.getViewHolder<TextView>(root!!, R.id.tv_desc_buyed_audio)
        val tv_buy_audio_update_class_num =
            ExAndroid.getViewHolder<TextView>(root!!, R.id.tv_buy_audio_update_class_num)
        val tv_buy_audio_class_num = ExAndroid.getViewHolder<TextView>(root!!, R.id.tv_buy_audio_class_num)

        iv_image_buyed_audio.loadImage(mItem!!.Photo)
        // Null fields become empty strings, so a recycled row never keeps the previous item's
        // text.
        tv_title_buyed_audio.text = mItem.Course ?: ""
        tv_desc_buyed_audio.text = mItem.Describe ?: ""
        tv_buy_audio_update_class_num.text = mItem.Updatedclassnum.toString() + ""
        // With Classnum 12 the total reads "讲 | 共12讲", shown after the updated count set above.
        tv_buy_audio_class_num.text = "讲 | 共" + mItem.Classnum.toString() + "讲"

        // The whole row is registered with the listener under the audio item type, with this row's
        // TypeList passed along.
        getMListener().setOnClickListener(root, OnClazzClickListener.TYPE_BUYED_ALL_AUDIO_ITEM, mItem)
        return root
    }

    companion object {
        fun create(context: Context, item: TypeList, listener: OnClazzClickListener) : BuyedAllAudioOfItem {
            return BuyedAllAudioOfItem(context, item, listener)
        }
    }

}

/*
 * Renders one purchased video course as a list row. getView inflates buyed_item_video only for a
 * fresh row and fills the title, description and class counts from the held TypeList. The two
 * image views start hidden on each bind and are shown only when the item has a non-empty Cover.
 * That cover is then loaded into iv_buy over a placeholder. A tap anywhere on the row is
 * registered with the shared listener under the video item type.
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

class BuyedAllVideoOfItem(
    context: Context,
    private val mItem: TypeList,
    listener: OnClazzClickListener
) : BaseRowNewClazz(context, listener) {
    override fun getViewType(): Int {
        return BaseBuyed.RowType.ROW_TYPE_BUYED_VIDEO.ordinal
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A non-null convertView was built from the same layout earlier, so only the children need
        // refilling.
        var root = convertView
        if (root == null) {
            initRoot(R.layout.buyed_item_video, parent)
            root = getMRoot()
        }
        val iv_buy_video = ExAndroid.getViewHolder<ImageView>(root!!, R.id.iv_buy_video)
        val iv_buy = ExAndroid.getViewHolder<ImageView>(root!!, R.id.iv_buy)
        val tv_buy_video_title = ExAndroid.getViewHolder<TextView>(root!!, R.id.tv_buy_video_title)
        val tv_buy_video_desc = ExAndroid.getViewHolder<TextView>(root!!, R.id.tv_buy_video_desc)
        val tv_buy_video_update_class_num =
            ExAndroid.getViewHolder<TextView>(root!!, R.id.tv_buy_video_update_class_num)
        val tv_buy_video_class_num = ExAndroid.getViewHolder<TextView>(root!!, R.id.tv_buy_video_class_num)
        // Both images are hidden on every bind because a recycled view may still show them from an
        // item that had a cover; the check below turns them back on.
        iv_buy.visibility = View.GONE
        iv_buy_video.visibility = View.GONE

        tv_buy_video_title.text = mItem!!.Course ?: ""
        tv_buy_video_desc.text = mItem.Describe ?: ""
        tv_buy_video_update_class_num.text = mItem.Updatedclassnum.toString() + ""
        // With Classnum 12 the total reads "讲 | 共12讲"; the updated count above is shown as a bare
        // number.
        tv_buy_video_class_num.text = "讲 | 共" + mItem.Classnum.toString() + "讲"
        // The cover and its overlay are only shown when a cover address is present
        if (mItem.Cover != null && mItem.Cover.length > 0) {
            iv_buy.visibility = View.VISIBLE
            iv_buy_video.visibility = View.VISIBLE
            // The placeholder is set first and is also passed to loadImage, so the row shows it
            // before the cover replaces it.
            iv_buy.setImageResource(R.drawable.photo_big)
            iv_buy.loadImage(mItem.Cover,R.drawable.photo_big)
        }
        getMListener().setOnClickListener(root, OnClazzClickListener.TYPE_BUYED_ALL_VIDEO_ITEM, mItem)
        return root
    }

    companion object {
        fun create(context: Context, item: TypeList, listener: OnClazzClickListener): BuyedAllVideoOfItem {
            return BuyedAllVideoOfItem(context, item, listener)
        }
    }
}

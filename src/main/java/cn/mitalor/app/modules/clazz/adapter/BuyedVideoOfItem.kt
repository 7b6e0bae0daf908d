/*
 * Builds one list row for a purchased video course from a TypeList item. getView inflates
 * buyed_item_video through initRoot only when no recycled view is supplied, then binds the title,
 * description and class counts. It shows the cover images only when Cover is non-empty, and hands
 * the row to the shared click listener tagged TYPE_BUYED_VIDEO_ITEM. The companion create method
 * is a plain factory around the constructor.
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
 * 已购买视频的课程item
 */
class BuyedVideoOfItem(context: Context, private val mItem: TypeList, listener: OnClazzClickListener) : BaseRowNewClazz(context, listener) {

    override fun getViewType(): Int {
        return BaseBuyed.RowType.ROW_TYPE_BUYED_AUDIO.ordinal
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled convertView is reused as it is. Otherwise initRoot inflates the layout and
        // leaves the result in mRoot, which is read back right after, so the two steps must stay
        // in this order.
        var root = convertView
        if (root == null) {
            initRoot(R.layout.buyed_item_video, parent)
            root = mRoot
        }
        val view = root!!

        val iv_buy_video = ExAndroid.getViewHolder<ImageView>(view, R.id.iv_buy_video)
        val iv_buy = ExAndroid.getViewHolder<ImageView>(view, R.id.iv_buy)
        val tv_buy_video_title = ExAndroid.getViewHolder<TextView>(view, R.id.tv_buy_video_title)
        val tv_buy_video_desc = ExAndroid.getViewHolder<TextView>(view, R.id.tv_buy_video_desc)
        val tv_buy_video_update_class_num = ExAndroid.getViewHolder<TextView>(view, R.id.tv_buy_video_update_class_num)
        val tv_buy_video_class_num = ExAndroid.getViewHolder<TextView>(view, R.id.tv_buy_video_class_num)

        // Both images are hidden first, so a recycled row that showed a cover for an earlier item
        // does not keep it when this item has no cover.
        iv_buy.visibility = View.GONE
        iv_buy_video.visibility = View.GONE
        tv_buy_video_title.text = mItem.Course ?: ""
        tv_buy_video_desc.text = mItem.Describe ?: ""
        // The update count and the total count sit in two TextViews that read as one phrase:
        // Updatedclassnum 3 and Classnum 10 give "3" followed by "讲 | 共10讲".
        tv_buy_video_update_class_num.text = "${mItem.Updatedclassnum}"
        tv_buy_video_class_num.text = "讲 | 共${mItem.Classnum}讲"

        val cover = mItem.Cover
        if (cover != null && cover.isNotEmpty()) {
            iv_buy.visibility = View.VISIBLE
            iv_buy_video.visibility = View.VISIBLE
            // A placeholder drawable is set before loading, and the same drawable is passed to
            // loadImage as its fallback resource.
            iv_buy.setImageResource(R.drawable.photo_big)
            iv_buy.loadImage(cover, R.drawable.photo_big)
        }
        // Click handling is delegated to the shared listener, which receives the row view, this
        // row's type constant and the bound item.
        mListener.setOnClickListener(view, OnClazzClickListener.TYPE_BUYED_VIDEO_ITEM, mItem)
        return view
    }

    /**
     * 静态代码
     */
    companion object {

        fun create(context: Context, item: TypeList, listener: OnClazzClickListener): BuyedVideoOfItem {
            return BuyedVideoOfItem(context, item, listener)
        }

    }

}

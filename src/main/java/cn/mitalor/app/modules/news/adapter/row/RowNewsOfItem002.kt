/*
 * Renders one news article as a list row from an ArticleItem, using the large-image layout
 * row_news_item_002 and the photo_big placeholder. Inflation happens only without a convertView,
 * and that is also the only time the optional padding is applied. On every call the optional views
 * are hidden and then refilled from two parallel field sets on the item. The later set overrides
 * the earlier one when both exist. mIsHome selects the time formatter and allows the video marker.
 */
package cn.mitalor.app.modules.news.adapter.row

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.ArticleItem
import cn.mitalor.app.ext.checkNewsLooked
import cn.mitalor.app.ext.formatOfFriendlyTimeByFormat001
import cn.mitalor.app.ext.formatOfFriendlyTimeByFormat002
import cn.mitalor.app.ext.loadImage
import cn.mitalor.app.modules.news.adapter.listener.OnNewsClickListener

import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert

class RowNewsOfItem002(context: Context,
                       private val articleItem: ArticleItem,
                       private val mIsHome: Boolean,
                       private val mIsAddPadding: Boolean,
                       listener: OnNewsClickListener) : BaseRowNews(context, listener) {


    companion object {
        fun create(context: Context, articleItem: ArticleItem, isHome: Boolean, isAddPadding: Boolean, listener: OnNewsClickListener) = RowNewsOfItem002(context, articleItem, isHome, isAddPadding, listener)
    }

    /**
     * The ordinal of ROW_TYPE_TRIP_MAIN_ITEM_002 serves as the view type id, and it differs from
     * that of RowNewsOfItem001.
     */
    override fun getViewType() = RowType.ROW_TYPE_TRIP_MAIN_ITEM_002.ordinal

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        var convertViews = convertView
        if (convertViews == null) {
            initRoot(R.layout.row_news_item_002, parent)
            convertViews = mRoot
            // Padding is 15 dp left and right, 10 dp top and 5 dp bottom. Because it is set only
            // here, a reused convertView keeps its original padding.
            if (mIsAddPadding) {
                var lr = ExConvert.getDip2Px(mContext, 15f)
                var t = ExConvert.getDip2Px(mContext, 10f)
                var b = ExConvert.getDip2Px(mContext, 5f)
                convertViews!!.setPadding(lr, t, lr, b)
            }
        }

        val tvTitle = ExAndroid.getViewHolder<TextView>(convertViews!!, R.id.tv_title)
        val tvDesc = ExAndroid.getViewHolder<TextView>(convertViews, R.id.tv_desc)
        val tv_tag = ExAndroid.getViewHolder<TextView>(convertViews, R.id.tv_tag)
        val ivImage = ExAndroid.getViewHolder<ImageView>(convertViews, R.id.iv_image)
        val iv_image_video = ExAndroid.getViewHolder<ImageView>(convertViews, R.id.iv_image_video)

        // A reused view may still show the previous item's tag, image or video marker. Hiding all
        // three first means only data belonging to this item makes them visible.
        tv_tag.visibility = View.GONE
        ivImage.visibility = View.GONE
        iv_image_video.visibility = View.GONE

        // Titles of articles already read are shown greyed out
        if (articleItem.id != null && checkNewsLooked(articleItem.id.toString())) {
            // id, as a string, takes priority. article_id is checked only when id is null or not
            // marked read, and otherwise the title uses the darker colour.
            tvTitle.setTextColor(ExAndroid.resources().getColor(R.color.color_717171))
        } else if (articleItem.article_id != null && checkNewsLooked(articleItem.article_id!!)) {
            tvTitle.setTextColor(ExAndroid.resources().getColor(R.color.color_717171))
        } else {
            tvTitle.setTextColor(ExAndroid.resources().getColor(R.color.color_202020))
        }

        // The title/author_name/time/cover_url set is applied before the
        // article_title/author/date/coverurl set. Where both supply a value, the second set's text
        // and image load come last.
        if (articleItem.title != null) {
            tvTitle.text = articleItem.title ?: ""
        }

        // Text is author, two spaces, formatted time. The home list uses
        // formatOfFriendlyTimeByFormat001 and other lists use formatOfFriendlyTimeByFormat002, and
        // a null time becomes an empty string first.
        if (articleItem.author_name != null) {
            if (mIsHome) {
                tvDesc.text = (articleItem.author_name ?: "") + "  " + formatOfFriendlyTimeByFormat001(articleItem.time ?: "")
            } else {
                tvDesc.text = (articleItem.author_name ?: "") + "  " + formatOfFriendlyTimeByFormat002(articleItem.time ?: "")
            }
        }

        // A null or empty URL skips the image. Otherwise the large placeholder is set immediately
        // and handed to loadImage as well.
        if (articleItem.cover_url != null && articleItem.cover_url!!.isNotEmpty()) {
            ivImage.visibility = View.VISIBLE
            ivImage.setImageResource(R.drawable.photo_big)
            ivImage.loadImage(articleItem.cover_url!!, R.drawable.photo_big)
        }

        if (articleItem.article_title != null) {
            tvTitle.text = articleItem.article_title ?: ""
        }

        if (articleItem.author != null) {
            if (mIsHome) {
                tvDesc.text = (articleItem.author ?: "") + "  " + formatOfFriendlyTimeByFormat001(articleItem.date ?: "")
            } else {
                tvDesc.text = (articleItem.author ?: "") + "  " + formatOfFriendlyTimeByFormat002(articleItem.date ?: "")
            }
        }

        if (articleItem.coverurl != null && articleItem.coverurl!!.isNotEmpty()) {
            ivImage.visibility = View.VISIBLE
            ivImage.setImageResource(R.drawable.photo_big)
            ivImage.loadImage(articleItem.coverurl!!, R.drawable.photo_big)
        }

        // The tag shows only for a non-empty isorigin, and setTag decides its content.
        if (articleItem.isorigin != null && articleItem.isorigin!!.isNotEmpty()) {
            tv_tag.visibility = View.VISIBLE
            setTag(articleItem.isorigin!!, tv_tag)
        }

        // The video marker appears only on the home list when isVideo is exactly 1.
        if (mIsHome && articleItem.isVideo == 1) {
            iv_image_video.visibility = View.VISIBLE
        }

        return convertViews
    }


}

/*
 * Renders one news article as a list row from an ArticleItem: a title, an author-and-time line, an
 * optional small cover image, a tag and a video marker. getView inflates row_news_item_001 only
 * when no convertView is supplied, hides the optional views, and fills them from two parallel
 * field sets on the item. When both sets are present, the second one wins. mIsHome chooses the
 * time formatter and whether the video marker may appear, and mIsAddPadding adds padding when the
 * view is inflated.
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

class RowNewsOfItem001(context: Context,
                       private val articleItem: ArticleItem,
                       private val mIsHome: Boolean,
                       private val mIsAddPadding: Boolean,
                       listener: OnNewsClickListener) : BaseRowNews(context, listener) {


    companion object {
        fun create(context: Context, articleItem: ArticleItem, isHome: Boolean, isAddPadding: Boolean, listener: OnNewsClickListener) = RowNewsOfItem001(context, articleItem, isHome, isAddPadding, listener)
    }

    /**
     * The ordinal of this RowType entry is used as the view type id, and it differs from the one
     * RowNewsOfItem002 returns.
     */
    override fun getViewType() = RowType.ROW_TYPE_TRIP_MAIN_ITEM_001.ordinal

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        var convertViews = convertView
        if (convertViews == null) {
            initRoot(R.layout.row_news_item_001, parent)
            convertViews = mRoot
            // Padding is applied only at inflation: 15 dp left and right, 10 dp top and bottom,
            // converted with ExConvert.getDip2Px. A convertView handed back for reuse keeps the
            // padding it was created with.
            if (mIsAddPadding) {
                var lr = ExConvert.getDip2Px(mContext, 15f)
                var tb = ExConvert.getDip2Px(mContext, 10f)
                convertViews!!.setPadding(lr, tb, lr, tb)
            }
        }

        val tvTitle = ExAndroid.getViewHolder<TextView>(convertViews!!, R.id.tv_title)
        val tvDesc = ExAndroid.getViewHolder<TextView>(convertViews, R.id.tv_desc)
        val tv_tag = ExAndroid.getViewHolder<TextView>(convertViews, R.id.tv_tag)
        val ivImage = ExAndroid.getViewHolder<ImageView>(convertViews, R.id.iv_image)
        val iv_image_video = ExAndroid.getViewHolder<ImageView>(convertViews, R.id.iv_image_video)

        // These views start as GONE because a reused view may still show the image, tag or video
        // marker of its previous item. Each one becomes visible again only if this item carries
        // the data for it.
        ivImage.visibility = View.GONE
        tv_tag.visibility = View.GONE
        iv_image_video.visibility = View.GONE

        // Titles of articles already read are shown greyed out
        if (articleItem.id != null && checkNewsLooked(articleItem.id.toString())) {
            // id is tried first, as a string. article_id is consulted only when id is null or not
            // marked as read, and every other case gets the darker colour.
            tvTitle.setTextColor(ExAndroid.resources().getColor(R.color.color_717171))
        } else if (articleItem.article_id != null && checkNewsLooked(articleItem.article_id!!)) {
            tvTitle.setTextColor(ExAndroid.resources().getColor(R.color.color_717171))
        } else {
            tvTitle.setTextColor(ExAndroid.resources().getColor(R.color.color_202020))
        }

        // title, author_name, time and cover_url make up the first field set. The article_title,
        // author, date and coverurl set below is applied later, so when both are present it
        // overwrites the text and issues the last image load.
        if (articleItem.title != null) {
            tvTitle.text = articleItem.title ?: ""
        }
        // The description is the author, two spaces, then the time formatted by
        // formatOfFriendlyTimeByFormat001 on the home list or formatOfFriendlyTimeByFormat002
        // elsewhere. A null time is passed as an empty string.
        if (articleItem.author_name != null) {
            if (mIsHome) {
                tvDesc.text = (articleItem.author_name ?: "") + "  " + formatOfFriendlyTimeByFormat001(articleItem.time ?: "")
            } else {
                tvDesc.text = (articleItem.author_name ?: "") + "  " + formatOfFriendlyTimeByFormat002(articleItem.time ?: "")
            }
        }

        // An empty URL counts as absent. The small placeholder is shown at once and is also passed
        // to loadImage.
        if (articleItem.cover_url != null && articleItem.cover_url!!.isNotEmpty()) {
            ivImage.visibility = View.VISIBLE
            ivImage.setImageResource(R.drawable.photo_small)
            ivImage.loadImage(articleItem.cover_url!!, R.drawable.photo_small)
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
            ivImage.setImageResource(R.drawable.photo_small)
            ivImage.loadImage(articleItem.coverurl!!, R.drawable.photo_small)
        }

        // Only a non-empty isorigin shows the tag, and the text and styling are left to setTag.
        if (articleItem.isorigin != null && articleItem.isorigin!!.isNotEmpty()) {
            tv_tag.visibility = View.VISIBLE
            setTag(articleItem.isorigin!!, tv_tag)
        }

        // The video marker needs both the home list and isVideo equal to 1. Any other value, or a
        // non-home list, leaves it hidden.
        if (mIsHome && articleItem.isVideo == 1) {
            iv_image_video.visibility = View.VISIBLE
        }

        return convertViews
    }


}

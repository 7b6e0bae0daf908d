/*
 * Renders one comment row with the author's avatar and name, the content and time, a like icon and
 * count, and a reply block when there is one. getView reads all of it from the ClazzMessage. The
 * like area carries that message as a tag and has the shared click listener attached. After a like
 * is toggled, update stores the new state on the message, and the row shows it only on the next
 * getView call.
 */
package cn.mitalor.app.modules.clazz.adapter.row

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzMessage
import cn.mitalor.app.core.WCConstants
import cn.mitalor.app.ext.loadImageNoCache
import cn.mitalor.app.ext.replaceParams

import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExIs

/**
 * Description : 评论兼评论
 */
class RowCommentClazzOfItem(
        context: Context,
        private val mItem: ClazzMessage,
        private val mListener: View.OnClickListener) : BaseRowCommentClazz(context) {

    companion object {
        fun create(
                context: Context,
                item: ClazzMessage,
                listener: View.OnClickListener): RowCommentClazzOfItem {
            return RowCommentClazzOfItem(context, item, listener)
        }
    }


    override fun getViewType(): Int {
        return RowType.ROW_TYPE_NEW_ITEM.ordinal
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var mConvertView = convertView

        if (mConvertView == null) {
            initRoot(R.layout.row_clazz_comment_item, parent)
            mConvertView = mRoot
        }

        val iv_comemnt_user_img = ExAndroid.getViewHolder<ImageView>(mConvertView!!, R.id.iv_comemnt_user_img)
        val tv_comment_user_name = ExAndroid.getViewHolder<TextView>(mConvertView, R.id.tv_comment_user_name)
        val ll_comment_zan = ExAndroid.getViewHolder<LinearLayout>(mConvertView, R.id.ll_comment_zan)
        val iv_comment_is_zan = ExAndroid.getViewHolder<ImageView>(mConvertView, R.id.iv_comment_is_zan)
        val tv_comment_zan = ExAndroid.getViewHolder<TextView>(mConvertView, R.id.tv_comment_zan)
        val tv_comment_content = ExAndroid.getViewHolder<TextView>(mConvertView, R.id.tv_comment_content)
        val tv_comment_time = ExAndroid.getViewHolder<TextView>(mConvertView, R.id.tv_comment_time)
        val ll_comment_reply = ExAndroid.getViewHolder<LinearLayout>(mConvertView, R.id.ll_comment_reply)
        val tv_comment_content_reply = ExAndroid.getViewHolder<TextView>(mConvertView, R.id.tv_comment_content_reply)
        val tv_comment_time_reply = ExAndroid.getViewHolder<TextView>(mConvertView, R.id.tv_comment_time_reply)

        // Hidden first because a recycled view may come from a row that had a reply; it is made
        // visible again below only when ContentRly is not empty.
        ll_comment_reply.visibility = View.GONE

        //update image
        iv_comemnt_user_img.setImageResource(R.drawable.gr_tx)
        // The placeholder set just before stays until this load finishes. The URL is built by
        // replaceParams from the avatar action template, the key "user_id" and this comment's
        // UserID.
        iv_comemnt_user_img.loadImageNoCache(WCConstants.Action.ACTION_User_Avatar_user_id
                .replaceParams("user_id", mItem.UserID))

        //update text
        tv_comment_user_name.text = mItem.Nickname ?: ""
        // a like made in this visit adds one to the server count; unliking it takes that one back
        (when (mItem.isZan) {
            // With LikeCount 5: isZan true shows 6, false and null show 5. A null LikeCount
            // counts as 0.
            true -> {
                (mItem.LikeCount ?: 0) + 1
            }
            false -> {
                (mItem.LikeCount ?: 0)
            }
            else -> {
                (mItem.LikeCount ?: 0)
            }
        }).apply { tv_comment_zan.text = "$this" }
        tv_comment_content.text = mItem.ContentMgs ?: ""
        tv_comment_time.text = mItem.CreateTime ?: ""

        //update item
        if (mItem.isZan == true) {
            // Only isZan == true picks the liked icon; false and null both show the unliked one,
            // matching the count set above.
            iv_comment_is_zan.setImageResource(R.drawable.al_xq_zan_2)
        } else {
            iv_comment_is_zan.setImageResource(R.drawable.al_xq_zan_1)
        }
        if (!ExIs.isEmpty(mItem.ContentRly)) {
            ll_comment_reply.visibility = View.VISIBLE
            tv_comment_content_reply.text = mItem.ContentRly ?: ""
            tv_comment_time_reply.text = mItem.RlyCreateTime ?: ""
        }


        //click
        ll_comment_zan.setTag(R.id.ll_comment_zan, mItem)
        // The message is tagged under the key R.id.ll_comment_zan, so the shared listener can read
        // it back with getTag using that same id to tell which comment was tapped.
        ll_comment_zan.setOnClickListener(mListener)

        return mConvertView
    }

    /**
     * update zan
     */
    fun update(isZan: Boolean) {
        // This changes only the model and does not redraw anything. The next getView shows the
        // matching icon and, for true, one more than LikeCount.
        mItem.isZan = isZan
    }

}

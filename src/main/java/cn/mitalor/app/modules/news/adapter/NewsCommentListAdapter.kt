/*
 * Binds comments to rows, each showing the avatar, name, time, like count and text, a nested list
 * of replies, and a delete option on the signed-in user's own comments. One View.OnClickListener
 * serves every clickable part. Each clicked view carries its CommentInfo as a tag keyed by its own
 * view id, so the listener tells actions apart by id. Reply rows forward to the same listener
 * after recording the chosen reply on the parent comment. setZan, setData and clear change only
 * the backing list and do not redraw it.
 */
package cn.mitalor.app.modules.news.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.CommentInfo
import cn.mitalor.app.bean.CommentReplyInfo
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.WCConstants
import cn.mitalor.app.ext.loadImageNoCache
import cn.mitalor.app.ext.replaceParams
import cn.mitalor.app.lib.view.RoundImageView

import com.torsano.lib.core.utils.ExAndroid

class NewsCommentListAdapter(private val mContext: Context) : BaseAdapter() {
    private val mLayoutInflater = LayoutInflater.from(mContext)
    private var mList:MutableList<CommentInfo>  = ArrayList<CommentInfo>()
    private var mOnClickListener:View.OnClickListener? = null

    override fun getItem(position: Int): Any {
        return mList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return mList.size
    }

    /**
     * Recycled rows keep the state of their last comment, so the reply list and delete button are
     * hidden first and shown again only when this comment needs them.
     */
    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val row = convertView?:mLayoutInflater.inflate(R.layout.item_news_comment_list,null)
            val iv_comemnt_user_img       = ExAndroid.getViewHolder(row,R.id.iv_comemnt_user_img) as RoundImageView
            val tv_comment_user_name    = ExAndroid.getViewHolder(row,R.id.tv_comment_user_name) as TextView
            val tv_comment_time = ExAndroid.getViewHolder(row,R.id.tv_comment_time) as TextView
            val tv_comment_zan  = ExAndroid.getViewHolder(row,R.id.tv_comment_zan) as TextView
            val tv_comment_reply    = ExAndroid.getViewHolder(row,R.id.tv_comment_reply) as TextView
            val tv_comment_delete    = ExAndroid.getViewHolder(row,R.id.tv_comment_delete) as TextView
            val tv_comment_content    = ExAndroid.getViewHolder(row,R.id.tv_comment_content) as TextView
            val lv_comment_reply_list = ExAndroid.getViewHolder(row,R.id.lv_comment_reply_list) as ListView



            lv_comment_reply_list.visibility = View.GONE
            tv_comment_delete.visibility = View.GONE
            val item    = getItem(position) as CommentInfo
            //设置头像
            iv_comemnt_user_img.setImageResource(R.drawable.gr_tx)
            // The avatar URL is a constant template whose user_id parameter is replaced by the
            // comment's user_id; the default drawable is set just before.
            val action_User_Avatar_user_id = WCConstants.Action.ACTION_User_Avatar_user_id
            iv_comemnt_user_img.loadImageNoCache(action_User_Avatar_user_id.replaceParams("user_id",item.user_id))

            tv_comment_user_name.text   = item.nickname?:""
            tv_comment_time.text = item.time?:""
            // A null likecount shows as 0.
            tv_comment_zan.text  = (item.likecount?:0).toInt().toString()
            tv_comment_content.text  = item.content?:""
            //回复评论
            if (mOnClickListener != null){
                tv_comment_reply.setTag(R.id.tv_comment_reply,item)
                tv_comment_reply.setOnClickListener(mOnClickListener)
            }
            if (mOnClickListener != null){
                // isZan picks the icon and text colour. setBounds uses the drawable's minimum size
                // because setCompoundDrawables draws with bounds already set.
                if (item.isZan){
                    try {
                        val drawable    = mContext.resources.getDrawable(R.drawable.icon_dianzan_2)
                        drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                        tv_comment_zan.setCompoundDrawables(drawable,null,null,null)
                        tv_comment_zan.setTextColor(ExAndroid.resources().getColor(R.color.color_ff4040))
                    } catch (e:Exception){}

                } else {
                    val drawable    = mContext.resources.getDrawable(R.drawable.al_xq_zan_1)
                    drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                    tv_comment_zan.setCompoundDrawables(drawable,null,null,null)
                    tv_comment_zan.setTextColor(ExAndroid.resources().getColor(R.color.color_717171))
                }
                tv_comment_zan.text =  (item.likecount?:0).toInt().toString()
                tv_comment_zan.setTag(R.id.tv_comment_zan,item)
                tv_comment_zan.setOnClickListener(mOnClickListener)
            }
            // A null replays list keeps the nested list hidden, while an empty non-null one shows
            // it with no rows.
            if(item.replays != null){
                lv_comment_reply_list.visibility = View.VISIBLE
                val replays = item.replays?:ArrayList<CommentReplyInfo>()
                val adapter = ReplyCommentAdapter(mContext,item,replays,mOnClickListener)
                lv_comment_reply_list.adapter = adapter
                ExAndroid.setListViewHeightBasedOnChildren(lv_comment_reply_list)
            }

            //判定是否登录 删除评论
            val user_id_current = item.user_id
            // uid is null when there is no application instance or admin user; delete then shows
            // only if user_id is null too.
            val uid = WCApplication.getInstance()?.adminUser?.uid
            if (user_id_current == uid) {
                tv_comment_delete.visibility = View.VISIBLE
                if (mOnClickListener != null){
                    tv_comment_delete.setTag(R.id.tv_comment_delete,item)
                    tv_comment_delete.setOnClickListener(mOnClickListener)
                }
            }
        return row
    }

    /**
     * Holds the parent CommentInfo so that a click on any reply's button can hand that comment to
     * the shared listener.
     */
    class ReplyCommentAdapter(private val mContext: Context,private val mCommentInfo:CommentInfo, private val mReplyList:List<CommentReplyInfo>,private val mOnClickListener: View.OnClickListener?) : BaseAdapter() {
        override fun getItem(position: Int): Any {
            return mReplyList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return mReplyList.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                val row = convertView?: LayoutInflater.from(mContext).inflate(R.layout.item_news_comment_reply_list,null)
                val tv_comment_reply_user    = ExAndroid.getViewHolder(row,R.id.tv_comment_reply_user) as TextView
                val tv_comment_reply_time = ExAndroid.getViewHolder(row,R.id.tv_comment_reply_time) as TextView

                val tv_comment_reply_reply = ExAndroid.getViewHolder(row,R.id.tv_comment_reply_reply) as TextView

                val tv_comment_reply_content = ExAndroid.getViewHolder(row,R.id.tv_comment_reply_content) as TextView

                val item    = getItem(position) as CommentReplyInfo

                tv_comment_reply_user.text   = item.rpl_user_nickname?:""
                tv_comment_reply_time.text  = item.rpl_time?:""
                tv_comment_reply_content.text  = item.rpl_content?:""
                if (mOnClickListener != null){
                    // The tag is the parent comment, not the reply; the listener reaches the reply
                    // through remark_reply, which is set on click.
                    tv_comment_reply_reply.setTag(R.id.tv_comment_reply_reply,mCommentInfo)
                    // the comment is shared by all reply rows, so point it at this reply when clicked
                    tv_comment_reply_reply.setOnClickListener { v ->
                        mCommentInfo.remark_reply = item
                        mOnClickListener.onClick(v)
                    }
                }
                return row
        }
    }

    /**
     * Marks the first comment with a matching id as liked and adds one to its count, treating null
     * as 0: 4 becomes 5, and null becomes 1. No match changes nothing.
     */
    fun setZan(comment_id: String) {
        for (it in mList) {
            if (comment_id == it.id){
                it.isZan = true
                val likecount = it.likecount
                it.likecount = (likecount?:0)+1
                break
            }
        }
    }
    fun clear(){
        mList.clear()
    }
    fun setData(list:List<CommentInfo>){
        // Only items not already present (by equals) are appended. With [A] held, [A] changes
        // nothing and [A, B] gives [A, B]. An empty list adds nothing.
        if(!mList.containsAll(list)){
            list.forEach {
                if (!mList.contains(it)) mList.add(it)
            }
        }
    }

    /**
     * Rows bound after this call get the listener; rows bound earlier keep what they had.
     */
    fun setOnClickListener(listener:View.OnClickListener){
        mOnClickListener    = listener
    }
}

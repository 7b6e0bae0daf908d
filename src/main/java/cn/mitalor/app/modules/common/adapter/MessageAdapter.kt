/*
 * Feeds a list view with chat-style message rows, each row a list of strings read by index.
 * Callers build the data with addData or setData, which both append, and trim it with remove or
 * clear; none of these notify observers themselves. getView inflates or reuses a row view and
 * hides both bubbles. It then shows the left bubble for the first row and the right bubble for
 * every later row.
 */
package cn.mitalor.app.modules.common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.core.WCConstants
import cn.mitalor.app.ext.loadImage
import cn.mitalor.app.ext.replaceParams
import cn.mitalor.app.lib.view.RoundImageView

import com.torsano.lib.core.utils.ExAndroid

/**
 * 消息适配器
 */
class MessageAdapter(private val mContext: Context) : BaseAdapter() {

    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)

    private var mOnClickListener: View.OnClickListener? = null

    /**
     * Each inner list is one message: getView reads index 1 as the user id for the avatar and
     * index 3 as the text, and ignores any other index.
     */
    private var mList: MutableList<List<String>> = ArrayList()

    fun setOnClickListener(listener: View.OnClickListener) {
        mOnClickListener = listener
    }

    override fun getCount(): Int {
        return mList.size
    }

    override fun getItem(position: Int): Any {
        return mList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val view = convertView ?: mLayoutInflater.inflate(R.layout.item_fd_message, null)
        val ll_left_content = ExAndroid.getViewHolder<LinearLayout>(view, R.id.ll_left_content)
        val viewHolder = ExAndroid.getViewHolder<RoundImageView>(view, R.id.iv_fd_left_user_img)
        val tv_fd_left_content = ExAndroid.getViewHolder<TextView>(view, R.id.tv_fd_left_content)
        val ll_right_content = ExAndroid.getViewHolder<LinearLayout>(view, R.id.ll_right_content)
        val iv_fd_right_user_img =
            ExAndroid.getViewHolder<RoundImageView>(view, R.id.iv_fd_right_user_img)
        val tv_fd_right_content = ExAndroid.getViewHolder<TextView>(view, R.id.tv_fd_right_content)
        // Both bubbles are hidden first because a reused convertView may still show the side that
        // was set for another position.
        ll_left_content.visibility = View.GONE
        ll_right_content.visibility = View.GONE
        val list = mList[position]
        // Only position 0 gets the left bubble, with text and no avatar; e.g. a row [a, 42, b, hi]
        // at position 2 shows the right bubble with the avatar of user 42 and the text hi.
        if (position == 0) {
            ll_left_content.visibility = View.VISIBLE
            list.forEachIndexed { index, s ->
                when (index) {
                    3 -> {
                        tv_fd_left_content.text = s
                    }
                }
            }
        } else {
            ll_right_content.visibility = View.VISIBLE
            list.forEachIndexed { index, s ->
                when (index) {
                    1 -> {
                        // The avatar address is the ACTION_User_Avatar_user_id template with its
                        // user_id parameter replaced by the value at index 1.
                        loadImage(
                            iv_fd_right_user_img,
                            replaceParams(WCConstants.Action.ACTION_User_Avatar_user_id, "user_id", s)
                        )
                    }

                    3 -> {
                        tv_fd_right_content.text = s
                    }
                }
            }
        }
        return view
    }

    /**
     * Removes only the first row in which any field equals id; the return leaves remove right
     * away, so iteration does not continue over the shortened list.
     */
    fun remove(id: String) {
        mList.forEachIndexed { index, ints ->
            if (ints.contains(id)) {
                mList.removeAt(index)
                return
            }
        }
    }

    fun clear() {
        mList.clear()
    }

    fun addData(list: List<String>) {
        mList.add(list)
    }

    /**
     * Appends to the current rows rather than replacing them, so call clear first to replace the
     * data.
     */
    fun setData(list: List<List<String>>) {
        list.forEach { mList.add(it) }
    }

}

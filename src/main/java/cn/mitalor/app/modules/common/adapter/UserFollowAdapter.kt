/*
 * Lists the authors the user follows, or a single empty-state page. setData appends FollowInfo
 * entries whose author_id is not yet listed, and remove drops the first entry with a given
 * author_id. setEmpty swaps the data for one blank FollowInfo, so getCount returns 1 and getView
 * inflates the no-content layout. Each item row shows the author name and follow count. Its follow
 * button carries the whole FollowInfo as a keyed tag for the shared click listener.
 */
package cn.mitalor.app.modules.common.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.FollowInfo

import com.torsano.lib.core.utils.ExAndroid

/**
 * 用户中心 - 我的关注
 */
class UserFollowAdapter(private val mContext: Context) : BaseAdapter() {

    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)

    /**
     * Set only by setEmpty, and cleared by setData only when that call gets past its containsAll
     * check.
     */
    private var mIsEmpty: Boolean = false

    private var mOnClickListener: View.OnClickListener? = null

    private var mList: MutableList<FollowInfo> = ArrayList()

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

    @SuppressLint("SetTextI18n")
    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val view: View
        if (mIsEmpty) {
            view = mLayoutInflater.inflate(R.layout.fragment_not_content, null)
            val iv_no_content = ExAndroid.getViewHolder<ImageView>(view, R.id.iv_no_content)
            val tv_no_content = ExAndroid.getViewHolder<TextView>(view, R.id.tv_no_content)
            iv_no_content.setImageResource(R.drawable.photo_wuguanzhu)
            tv_no_content.text = "旺友，您还没有关注作者呦~"
        } else {
            // Only views holding tv_name are reused, so a leftover empty-state view is never
            // filled as an item.
            view = convertView?.takeIf { it.findViewById<View>(R.id.tv_name) != null }
                ?: mLayoutInflater.inflate(R.layout.item_user_follow, null)
            val tvName = ExAndroid.getViewHolder<TextView>(view, R.id.tv_name)
            val tvFollowCount = ExAndroid.getViewHolder<TextView>(view, R.id.tv_follow_count)
            val tvFollow = ExAndroid.getViewHolder<TextView>(view, R.id.tv_follow)
            val info = mList[position]
            val author_name = info.author_name
            tvName.text = author_name ?: ""
            val attentioncount = info.attentioncount
            // A missing count leaves just the prefix; e.g. null gives 关注 and 12 gives 关注12.
            tvFollowCount.text = "关注${attentioncount ?: ""}"
            tvFollow.setTag(R.id.tv_follow, info)
            tvFollow.setOnClickListener(mOnClickListener)
        }
        return view
    }

    /**
     * Removes at most one entry; returning right after the removal ends the loop before it can
     * move on over the changed list.
     */
    fun remove(id: String) {
        mList.forEach {
            if (it.author_id == id) {
                mList.remove(it)
                return
            }
        }
    }

    fun contains(id: String): Boolean {
        return mList.any { it.author_id == id }
    }

    fun clear() {
        mList.clear()
    }

    fun setEmpty() {
        clear()
        mIsEmpty = true
        mList.add(FollowInfo())
    }

    fun setData(list: List<FollowInfo>) {
        // containsAll compares by FollowInfo equality: if every incoming entry equals one already
        // listed, the call does nothing, and an empty list counts as contained, so mIsEmpty stays
        // unchanged too.
        if (!mList.containsAll(list)) {
            mIsEmpty = false
            list.forEach {
                val id = it.author_id
                // Entries are matched by author_id, so a second entry for the same author is
                // skipped, even when both come in the same batch.
                if (!contains(id)) {
                    mList.add(it)
                }
            }
        }
    }

}

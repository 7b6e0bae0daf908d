/*
 * Lists the user's saved articles, with an optional delete mode and an empty-state page. Rows are
 * string lists read by index. setData appends only rows not already present, and remove drops one
 * row or all of them. setEmpty replaces the data with one placeholder, so getCount returns 1 and
 * getView draws the no-content layout instead. setDelete decides whether each row shows its delete
 * button wired to the shared listener. Tapping a row opens NewsDetailActivity, so the
 * constructor's context must be an Activity.
 */
package cn.mitalor.app.modules.common.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.ext.loadImage
import cn.mitalor.app.modules.news.activity.NewsDetailActivity

import com.torsano.lib.core.utils.ExAndroid

/**
 * 用户中心 - 我的收藏
 */
class UserCollectAdapter(internal val mContext: Context) : BaseAdapter() {

    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)

    private var mIsDelete: Boolean = false
    /**
     * While true, getView ignores the row data and inflates the empty-state layout for the
     * placeholder row.
     */
    private var mIsEmpty: Boolean = false
    private var mOnClickListener: View.OnClickListener? = null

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
        val view: View
        if (mIsEmpty) {
            view = mLayoutInflater.inflate(R.layout.fragment_not_content, null)
            val iv_no_content = ExAndroid.getViewHolder<ImageView>(view, R.id.iv_no_content)
            val tv_no_content = ExAndroid.getViewHolder<TextView>(view, R.id.tv_no_content)
            iv_no_content.setImageResource(R.drawable.photo_zhuangtai3)
            tv_no_content.text = "旺友，快去收藏喜欢的文章呦~"
        } else {
            // A convertView is reused only when it holds tv_content, which the empty-state layout
            // lacks, so a leftover empty-state view is replaced by a fresh item view.
            view = convertView?.takeIf { it.findViewById<View>(R.id.tv_content) != null }
                ?: mLayoutInflater.inflate(R.layout.item_user_collect, null)
            val tvContent = ExAndroid.getViewHolder<TextView>(view, R.id.tv_content)
            val ivImage = ExAndroid.getViewHolder<ImageView>(view, R.id.iv_image)
            val tvDelete = ExAndroid.getViewHolder<ImageView>(view, R.id.tv_delete)
            val info = mList[position]
            if (mIsDelete) {
                tvDelete.visibility = View.VISIBLE
                tvDelete.setOnClickListener(mOnClickListener)
            } else {
                tvDelete.visibility = View.GONE
            }
            // The image is reset to a plain color first so a reused view does not keep the
            // previous row's picture; rows with only three fields keep this color.
            ivImage.setImageResource(R.color.color_f2f2f2)
            info.forEachIndexed { index, s ->
                when (index) {
                    // Index 0 is stored as a keyed tag on the delete button for the click handler,
                    // index 1 goes to NewsDetailActivity on a row tap, index 2 is the title text
                    // and index 3 the image address.
                    0 -> tvDelete.setTag(R.id.tv_delete, s)
                    1 -> view.setOnClickListener { NewsDetailActivity.startOfDefault(mContext as Activity, s) }
                    2 -> tvContent.text = s
                    3 -> loadImage(ivImage, s)
                }
            }
        }
        return view
    }

    fun remove(id: String) {
        // The id "0" clears every row, and any other id removes only the first row containing it;
        // mIsEmpty is left as it was.
        if (id != "0") {
            mList.forEachIndexed { index, ints ->
                if (ints.contains(id)) {
                    mList.removeAt(index)
                    return
                }
            }
        } else {
            clear()
        }
    }

    fun contains(id: String): Boolean {
        return mList.any { it.contains(id) }
    }

    fun setDelete(isDelete: Boolean) {
        mIsDelete = isDelete
    }

    fun clear() {
        mList.clear()
    }

    fun setEmpty() {
        clear()
        mIsEmpty = true
        mList.add(ArrayList())
    }

    fun setData(list: List<List<String>>) {
        mIsEmpty = false
        for (item in list) {
            // Rows need more than two fields and are skipped when their first or second field
            // already appears in any row; e.g. with [7, n1, t, u] loaded, [8, n1, s, v] is
            // dropped.
            if (item.size > 2 && !contains(item[0]) && !contains(item[1])) {
                mList.add(item)
            }
        }
    }

}

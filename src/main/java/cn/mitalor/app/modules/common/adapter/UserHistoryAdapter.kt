/*
 * Backs a ListView of read-article history. setData appends HistoryInfo items but skips any whose
 * Article_id is already present, and getView binds each title with an optional delete icon.
 * setEmpty swaps the list for one placeholder, so getCount returns 1 and getView draws a
 * no-content view instead of a row. The delete flag and the listener are read only inside getView,
 * so changes take effect on the next redraw. The listener finds its item through the tag on the
 * delete icon.
 */
package cn.mitalor.app.modules.common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.HistoryInfo

import com.torsano.lib.core.utils.ExAndroid

import java.util.ArrayList

class UserHistoryAdapter(private val mContext: Context) : BaseAdapter() {

    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)

    private var mList: MutableList<HistoryInfo> = ArrayList()

    /**
     * When true, each row shows its delete icon, tagged with that row's item.
     */
    private var mIsDelete: Boolean = false

    /**
     * Set by setEmpty and cleared by setData; while it is true, getView ignores the list contents.
     */
    private var mIsEmpty: Boolean = false

    private var mOnClickListener: View.OnClickListener? = null

    override fun getCount() = mList.size

    override fun getItem(position: Int) = mList[position]!!

    override fun getItemId(position: Int) = position.toLong()


    /**
     * 获取视图
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // The empty view is inflated fresh on each call and never taken from convertView.
        if (mIsEmpty) {
            // 空视图
            val view = mLayoutInflater.inflate(R.layout.fragment_not_content, null)
            val iv_no_content = ExAndroid.getViewHolder<ImageView>(view, R.id.iv_no_content)
            val tv_no_content = ExAndroid.getViewHolder<TextView>(view, R.id.tv_no_content)
            iv_no_content.setImageResource(R.drawable.photo_zhuangtai4)
            tv_no_content.text = "旺友，您还没有阅读过文章呦~"
            return view
        }

        // A recycled view is reused only if it holds tv_content, so an empty-state view from an
        // earlier pass is never bound as a history row.
        val v = convertView?.takeIf { it.findViewById<View>(R.id.tv_content) != null }
                ?: mLayoutInflater.inflate(R.layout.item_user_history, null)

        val tvContent = ExAndroid.getViewHolder<TextView>(v, R.id.tv_content)

        val tvDelete = ExAndroid.getViewHolder<ImageView>(v, R.id.tv_delete)

        // 获取对象
        val item = mList[position]

        if (mIsDelete) {
            tvDelete.visibility = View.VISIBLE
            // The tag key equals the view id, so the click listener reads the HistoryInfo back
            // with getTag(R.id.tv_delete).
            tvDelete.setTag(R.id.tv_delete, item)
            tvDelete.setOnClickListener(mOnClickListener)
        } else {
            tvDelete.visibility = View.GONE
        }

        // 赋值
        tvContent.text = item.Article_title ?: ""

        // 返回视图
        return v
    }

    /**
     * 移除指定项
     */
    fun remove(id: String) {
        for (item in mList) {
            // Matches on the string form of Article_id, so for id 42 the caller passes "42". The
            // break right after the remove ends the loop before the iterator moves over the
            // changed list, and only the first match is removed.
            if (item.Article_id.toString() == id) {
                mList.remove(item)
                break
            }
        }
    }

    /**
     * 是否包含
     */
    fun contains(id: String): Boolean {
        for (item in mList) {
            if (item.Article_id.toString() == id) return true
        }
        return false
    }

    /**
     * 删除标识
     */
    fun setDelete(isDelete: Boolean) {
        mIsDelete = isDelete
    }

    /**
     * 清空数据
     */
    fun clear() {
        mList.clear()
    }

    /**
     * 空数据
     */
    fun setEmpty() {
        // Clearing first makes the placeholder the only entry, so getCount returns 1.
        clear()
        mIsEmpty = true
        // 若无数据则不显示条目，所以添加一个占位对象至集合
        mList.add(HistoryInfo())
    }

    /**
     * 设置数据
     */
    fun setData(list: List<HistoryInfo>) {
        mIsEmpty = false
        // Each candidate goes through contains, a linear scan, so adding n items to m existing
        // ones costs about n times m comparisons. Repeats inside list are also dropped, because
        // items added earlier in this loop are seen by later checks.
        for (item in list) {
            if (!contains(item.Article_id.toString())) {
                mList.add(item)
            }
        }
    }

    /**
     * 设置监听器
     */
    fun setOnClickListener(listener: View.OnClickListener) {
        mOnClickListener = listener
    }

}

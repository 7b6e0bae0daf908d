package cn.mitalor.app.modules.common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.MessageInfo

import com.torsano.lib.core.utils.ExAndroid

import java.util.ArrayList

/**
 * 用户消息适配器
 */
class UserMessageAdapter(private val mContext: Context) : BaseAdapter() {

    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)

    private var mList: MutableList<MessageInfo> = ArrayList()

    private var mIsDelete: Boolean = false

    private var mIsEmpty: Boolean = false

    private var mOnClickListener: View.OnClickListener? = null

    override fun getCount() = mList.size

    override fun getItem(position: Int) = mList[position]!!

    override fun getItemId(position: Int) = position.toLong()


    /**
     * 获取视图
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // In the empty state the list holds one placeholder, so a fresh notice view is returned
        // instead of a message row.
        if (mIsEmpty) {
            // 空视图
            val view = mLayoutInflater.inflate(R.layout.fragment_not_content, null)
            val iv_no_content = ExAndroid.getViewHolder<ImageView>(view, R.id.iv_no_content)
            val tv_no_content = ExAndroid.getViewHolder<TextView>(view, R.id.tv_no_content)
            iv_no_content.setImageResource(R.drawable.photo_zhuangtai5)
            tv_no_content.text = "旺友，您暂时没有通知消息！"
            return view
        }

        val v = convertView?.takeIf { it.findViewById<View>(R.id.tv_time) != null }
                ?: mLayoutInflater.inflate(R.layout.item_user_message, null)

        val tvTime = ExAndroid.getViewHolder<TextView>(v, R.id.tv_time)

        val tvFlagNewMsg = ExAndroid.getViewHolder<TextView>(v, R.id.tv_flag_new_msg)

        val tvContent = ExAndroid.getViewHolder<TextView>(v, R.id.tv_content)

        val tvDelete = ExAndroid.getViewHolder<ImageView>(v, R.id.tv_delete)

        // 获取对象
        val item = mList[position]

        if (mIsDelete) {
            tvDelete.visibility = View.VISIBLE
            // The shared listener reads the tapped message from this tag.
            tvDelete.setTag(R.id.tv_delete, item)
            tvDelete.setOnClickListener(mOnClickListener)
        } else {
            tvDelete.visibility = View.GONE
        }

        // 赋值
        tvTime.text = item.msg_createtime ?: ""
        tvContent.text = item.msg_content ?: ""
        // "0" 表示未读
        if (item.msg_isread == "0") {
            tvFlagNewMsg.visibility = View.VISIBLE
        } else {
            // Any value other than "0", null included, hides the unread flag; setReaded writes
            // "1".
            tvFlagNewMsg.visibility = View.GONE
        }

        // 返回视图
        return v
    }

    /**
     * 移除指定项
     */
    fun remove(id: String) {
        // Removes the first match only; breaking straight away avoids iterating the modified list.
        for (item in mList) {
            if (item.id == id) {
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
            if (item.id == id) return true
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
     * 变为已读
     */
    fun setReaded(id: String) {
        // Unlike remove, every item with this id is marked. The row changes only after the caller
        // refreshes the adapter.
        for (item in mList) {
            if (item.id == id) {
                item.msg_isread = "1"
            }
        }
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
        // Exactly one placeholder remains, giving a count of 1 for the notice.
        clear()
        mIsEmpty = true
        // 若无数据则不显示条目，所以添加一个占位对象至集合
        mList.add(MessageInfo())
    }

    /**
     * 设置数据
     */
    fun setData(list: List<MessageInfo>) {
        mIsEmpty = false
        // Appends; ids already present, including repeats within this batch, are skipped, so the
        // first copy wins.
        for (item in list) {
            val id: String = item.id
            if (!contains(id)) {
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

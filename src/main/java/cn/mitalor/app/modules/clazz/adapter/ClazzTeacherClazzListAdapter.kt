/*
 * Lists the classes of one course group and marks which class is playing. Each row shows the
 * listening count and duration, with a document icon or a lock icon. The flags mIsEmpty and
 * mIsAllFree are shared between the data methods and getView. play, pause and setData change only
 * the data and flags; none of them calls notifyDataSetChanged. The look icon is tagged with its
 * ClazzDetail so the shared listener can act on that class. setEmpty swaps the contents for one
 * placeholder row, and the next setData that adds anything removes it.
 */
package cn.mitalor.app.modules.clazz.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzDetail

import com.torsano.lib.core.utils.ExAndroid

class ClazzTeacherClazzListAdapter(mContext: Context) : BaseAdapter() {

    private val mContext: Context = mContext
    private val mLayoutInflater = LayoutInflater.from(mContext)
    private var mList           = mutableListOf<ClazzDetail>()
    private var mListener       : View.OnClickListener? = null
    private var mIsEmpty        = false
    private var mIsAllFree      = false

    override fun getCount() = mList.size
    override fun getItem(position: Int): Any = mList[position]
    override fun getItemId(position: Int) = position.toLong()

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView

        // Each call inflates a fresh no-content view, and the child views are looked up but left
        // as the layout defines them.
        if (mIsEmpty) {
            convertView = mLayoutInflater.inflate(R.layout.fragment_not_content, null)

            val iv_no_content = ExAndroid.getViewHolder(convertView!!, R.id.iv_no_content) as ImageView  // 缺省内容的图片
            val tv_no_content = ExAndroid.getViewHolder(convertView, R.id.tv_no_content) as TextView  // 缺省内容的描述

        } else {

            // A recycled view without iv_play is a no-content row, so it is replaced rather than
            // bound as a class row.
            if (convertView == null || convertView.findViewById<View>(R.id.iv_play) == null)
                convertView = mLayoutInflater.inflate(R.layout.item_new_clazz_teacher_clazz_list, null)

            val iv_play         = ExAndroid.getViewHolder(convertView!!, R.id.iv_play)          as ImageView
            val tv_title        = ExAndroid.getViewHolder(convertView, R.id.tv_title)         as TextView
            val tv_time_show    = ExAndroid.getViewHolder(convertView, R.id.tv_time_show)     as TextView
            val iv_look         = ExAndroid.getViewHolder(convertView, R.id.iv_look)          as ImageView
            val tv_trial_read   = ExAndroid.getViewHolder(convertView, R.id.tv_trial_read)    as TextView
            val item            = mList[position]

            // Both branches set the same icon; only the title colour marks the playing class.
            if (item.isPlay) {
                iv_play.setImageResource(R.drawable.ic_lb_kt_bf)
                tv_title.setTextColor(ExAndroid.resources().getColor(R.color.color_f87f5b))
            } else {
                iv_play.setImageResource(R.drawable.ic_lb_kt_bf)
                tv_title.setTextColor(ExAndroid.resources().getColor(R.color.color_202020))
            }

            tv_title.text = item.ClassName ?: ""
            // A null listening count shows as "0", e.g. "0 人已收听  时长: " followed by TimeLong as it
            // stands.
            tv_time_show.text = "${item.ListeningCount ?: "0"} 人已收听  时长: ${item.TimeLong}"

            // Reset on every bind, because a recycled row may still show the label from an earlier
            // class.
            tv_trial_read.visibility = View.GONE
            // Any IsFree other than 0, null included, takes the document-icon branch; only 0 shows
            // the lock.
            if (item.IsFree != 0) {
                iv_look.setImageResource(R.drawable.icon_wengao)

                // 如果当前课程组中的课程有收费的,则显示试读
                if (! mIsAllFree)
                    tv_trial_read.visibility = View.VISIBLE
            } else {
                iv_look.setImageResource(R.drawable.al_icon_suoding)
            }

            // Tagged under the icon's own id so the listener gets the ClazzDetail of the clicked
            // row.
            if (mListener != null) {
                iv_look.setTag(R.id.iv_look, item)
                iv_look.setOnClickListener(mListener)
            }
        }
        return convertView
    }

    fun clear() = mList.clear()

    fun setEmpty() {
        clear()
        this.mIsEmpty = true
        this.mList.add(ClazzDetail())
    }

    fun contains(id: Int): Boolean {
        for (item in mList) {
            if (item.ID != null && item.ID == id)
                return true
        }

        return false
    }

    /**
     * Every item is cleared first, so after the call only items whose ID equals id are marked as
     * playing.
     */
    fun play(id: Int) {
        for (item in mList) {
            item.isPlay = false
            if (item.ID == id) {
                item.isPlay = true
            }
        }
    }

    fun pause() {
        for (item in mList) {
            item.isPlay = false
        }
    }

    fun setIsAllFree(free: Boolean) {
        this.mIsAllFree = free
    }

    fun setData(list: List<ClazzDetail>) {

        if (! mList.containsAll(list)) {
            // Drops the placeholder that setEmpty added, before any real rows are appended.
            if (mIsEmpty) clear()
            this.mIsEmpty = false

            // Set to false only when a newly added item has IsFree == 0. Input with IsFree [1, 1]
            // sets mIsAllFree true, while [1, 0] leaves it as it was. A value that is already true
            // stays true unless setIsAllFree changes it.
            var allIsFree = true
            for (item in list) {
                if (! contains(item.ID)) {
                    if (item.IsFree != null && item.IsFree == 0)
                        allIsFree = false

                    mList.add(item)
                }
            }

            if (allIsFree)
                mIsAllFree = true
        }
    }


    fun setOnClicklistener(listener: View.OnClickListener) {
        this.mListener = listener
    }
}

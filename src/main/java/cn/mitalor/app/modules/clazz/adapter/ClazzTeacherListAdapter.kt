/*
 * Gives a ListView either one no-content row or rows inflated from the today-list layout. No data
 * is bound to either kind of row.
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

import com.torsano.lib.core.utils.ExAndroid

/**
 * Nothing in this class adds to mList; the count follows its size unless the empty flag is set.
 */
class ClazzTeacherListAdapter(mContext: Context) : BaseAdapter() {

    private val mContext: Context = mContext
    private val mLayoutInflater = LayoutInflater.from(mContext)
    private var mList           = mutableListOf<String>()
    private var mIsEmpty        = false

    /**
     * The single empty row is counted even though mList holds no placeholder, unlike the other
     * adapters here.
     */
    override fun getCount() = if (mIsEmpty) 1 else mList.size
    override fun getItem(position: Int): Any = mList[position]
    override fun getItemId(position: Int) = position.toLong()

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView

        // The no-content view is inflated anew on each call; its child views are fetched but left
        // unchanged.
        if (mIsEmpty) {
            convertView = mLayoutInflater.inflate(R.layout.fragment_not_content, null)

            val iv_no_content = ExAndroid.getViewHolder(convertView!!, R.id.iv_no_content) as ImageView  // 缺省内容的图片
            val tv_no_content = ExAndroid.getViewHolder(convertView, R.id.tv_no_content) as TextView  // 缺省内容的描述

        } else {

            // A recycled view is returned as it is, so it has to be a today-list row.
            if (convertView == null)
                convertView = mLayoutInflater.inflate(R.layout.item_new_clazz_today_list, null)
        }

        return convertView!!
    }

    /**
     * Sets the flag; the count becomes one row for the empty view.
     */
    fun setEmpty() {
        this.mIsEmpty = true
    }
}

/*
 * Backs a list of ClazzCourseMaster entries that shows either one "no content" row or the course
 * rows. setEmpty swaps the data for a single placeholder entry and raises mIsEmpty, so getView
 * inflates the empty layout. setData clears that flag and appends only entries whose ID is not
 * already listed, using contains for the ID check.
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
import cn.mitalor.app.bean.ClazzCourseMaster

import com.torsano.lib.core.utils.ExAndroid

class ClazzHotListAdapter(private val mContext: Context) : BaseAdapter() {

    private val mLayoutInflater: LayoutInflater
    private lateinit var mList: MutableList<ClazzCourseMaster>
    private var mIsEmpty: Boolean = false

    init {
        mLayoutInflater = LayoutInflater.from(mContext)
        mList = ArrayList()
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
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val root: View
        if (mIsEmpty) {
            // In empty mode each position inflates a fresh fragment_not_content view, and
            // convertView is not reused.
            root = mLayoutInflater.inflate(R.layout.fragment_not_content, null)
            val iv_no_content = ExAndroid.getViewHolder<ImageView>(root, R.id.iv_no_content)
            val tv_no_content = ExAndroid.getViewHolder<TextView>(root, R.id.tv_no_content)
        } else {
            // A recycled view is reused only if it has an iv_play child, so an empty-state row is
            // never reused as a course row; otherwise the course layout is inflated.
            val mView = convertView?.takeIf { it.findViewById<View>(R.id.iv_play) != null }
                    ?: mLayoutInflater.inflate(R.layout.item_new_clazz_today_list, null)
            val iv_play = ExAndroid.getViewHolder<ImageView>(mView, R.id.iv_play)
            val iv_look = ExAndroid.getViewHolder<ImageView>(mView, R.id.iv_look)
            val tv_title = ExAndroid.getViewHolder<TextView>(mView, R.id.tv_title)
            val tv_time_show = ExAndroid.getViewHolder<TextView>(mView, R.id.tv_time_show)
            val item = mList[position]
            root = mView
        }
        return root
    }

    fun clear() {
        mList.clear()
    }

    fun setEmpty() {
        clear()
        mIsEmpty = true
        // One placeholder entry is added so getCount returns 1 and the list asks for exactly one
        // empty-state row.
        mList.add(ClazzCourseMaster())
    }

    /**
     * Linear scan comparing ID, one pass over mList per call; the operator form allows `id in
     * adapter`.
     */
    operator fun contains(id: String): Boolean {
        for (item in mList) {
            if (item.ID == id) {
                return true
            }
        }
        return false
    }

    fun setData(list: List<ClazzCourseMaster>) {
        // containsAll compares items with equals, while the loop compares by ID. With A (ID "1")
        // listed and a new list [A, B (ID "2")], containsAll is false, contains skips A, and only
        // B is appended.
        if (!mList.containsAll(list)) {
            mIsEmpty = false
            for (item in list) {
                val id = item.ID
                if (!contains(id)) {
                    mList.add(item)
                }
            }
        }
    }

}

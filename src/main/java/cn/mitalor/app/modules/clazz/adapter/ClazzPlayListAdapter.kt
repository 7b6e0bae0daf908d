/*
 * Drives the play list for PlayService.PlayItem entries, each carrying either a teacher class
 * detail or a today news entry depending on mClazzType. getView reads the isPlay flag of that
 * nested object to choose the icon and the title colour. play and pause rewrite those flags across
 * the whole list but do not notify the list, so it must be redrawn afterwards to show the change.
 * setEmpty and setData handle a single empty placeholder and ID-deduplicated appends in the same
 * way as ClazzHotListAdapter.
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
import cn.mitalor.app.service.PlayService.PlayItem

import com.torsano.lib.core.utils.ExAndroid

class ClazzPlayListAdapter(private val mContext: Context) : BaseAdapter() {

    /**
     * Public and mutable, so callers can read or replace the list directly without going through
     * setData's ID check.
     */
    var mList: MutableList<PlayItem>

    private val mLayoutInflater: LayoutInflater
    private var mIsEmpty: Boolean = false

    private var mListener: View.OnClickListener? = null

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
        var root: View
        if (mIsEmpty) {
            root = mLayoutInflater.inflate(R.layout.fragment_not_content, null)
            val iv_no_content = ExAndroid.getViewHolder<ImageView>(root, R.id.iv_no_content)
            val tv_no_content = ExAndroid.getViewHolder<TextView>(root, R.id.tv_no_content)
        } else {
            // A recycled view is reused only when it has an iv_play child, which keeps empty-state
            // views out of item rows.
            val mView = convertView?.takeIf { it.findViewById<View>(R.id.iv_play) != null }
                ?: mLayoutInflater.inflate(R.layout.item_new_clazz_play_list, null)
            val iv_play = ExAndroid.getViewHolder<ImageView>(mView, R.id.iv_play)
            val tv_title = ExAndroid.getViewHolder<TextView>(mView, R.id.tv_title)
            val tv_time_show = ExAndroid.getViewHolder<TextView>(mView, R.id.tv_time_show)
            val item = mList[position]
            tv_title.text = item.mTitle
            root = mView
            // Items whose type is neither teacher nor today are shown as not playing, and their
            // time text is not set here.
            var isPlay = false
            if (item.mClazzType == PlayItem.TYPE_CLAZZ_TEACHER) {
                isPlay = item.mClazzDetail?.isPlay ?: false
                // Teacher items show only the first 10 characters of CreateTime, followed by the
                // duration. A null detail makes ?. yield null, which string concatenation turns
                // into the text "null".
                tv_time_show.text = item.mClazzDetail?.CreateTime?.substring(0, 10) + "  时长" + item.mClazzDetail?.TimeLong
            } else if (item.mClazzType == PlayItem.TYPE_CLAZZ_TODAY) {
                isPlay = item.mClazzExpNews?.isPlay ?: false
                // Today items show CreateTime in full, unlike the teacher branch.
                tv_time_show.text = item.mClazzExpNews?.CreateTime + "  时长" + item.mClazzExpNews?.TimeLong
            }
            // Both branches set the icon and the title colour, so a recycled row is always reset
            // to match this item.
            if (isPlay) {
                iv_play.setImageResource(R.drawable.gcs_icon_bofang)
                tv_title.setTextColor(ExAndroid.resources().getColor(R.color.color_f87f5b))
            } else {
                iv_play.setImageResource(R.drawable.gcs_icon_zanting)
                tv_title.setTextColor(ExAndroid.resources().getColor(R.color.color_717171))
            }

        }
        return root
    }

    fun clear() {
        mList.clear()
    }

    fun setEmpty() {
        clear()
        mIsEmpty = true
        mList.add(PlayItem())
    }

    operator fun contains(id: String): Boolean {
        for (item in mList) {
            if (item.mId == id) {
                return true
            }
        }
        return false
    }

    /**
     * Clears isPlay on every teacher and today item that has its nested object, then sets it on
     * the item whose mId equals id. Items with a null nested object are skipped, and an id that
     * matches nothing leaves every item stopped.
     */
    fun play(id: String) {
        for (item in mList) {
            if (item.mClazzType == PlayItem.TYPE_CLAZZ_TEACHER) {
                if (item.mClazzDetail != null) {
                    item.mClazzDetail!!.isPlay = false
                    if (item.mId == id) {
                        item.mClazzDetail!!.isPlay = true
                    }
                }
            } else if (item.mClazzType == PlayItem.TYPE_CLAZZ_TODAY) {
                if (item.mClazzExpNews != null) {
                    item.mClazzExpNews!!.isPlay = false
                    if (item.mId == id) {
                        item.mClazzExpNews!!.isPlay = true
                    }
                }
            }
        }
    }

    /**
     * Same walk as play but with no match step, so afterwards no item with a nested object reports
     * isPlay true.
     */
    fun pause() {
        for (item in mList) {
            if (item.mClazzType == PlayItem.TYPE_CLAZZ_TEACHER) {
                if (item.mClazzDetail != null) {
                    item.mClazzDetail!!.isPlay = false
                }
            } else if (item.mClazzType == PlayItem.TYPE_CLAZZ_TODAY) {
                if (item.mClazzExpNews != null) {
                    item.mClazzExpNews!!.isPlay = false
                }
            }
        }
    }

    fun setData(list: List<PlayItem>) {
        if (!mList.containsAll(list)) {
            mIsEmpty = false
            for (item: PlayItem in list) {
                // A null mId is looked up as an empty string before the duplicate check.
                val id = item.mId ?: ""
                if (!contains(id)) {
                    mList.add(item)
                }
            }
        }
    }

    fun setOnClicklistener(listener: View.OnClickListener) {
        this.mListener = listener
    }
}

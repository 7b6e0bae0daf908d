/*
 * Holds search-history strings for a ListView and converts them to and from one comma-joined
 * string. setData splits that string and appends each non-empty entry not already held, and
 * getContent writes the entries back, so the two round-trip. Each row shows its entry and a delete
 * icon. The icon is tagged with the entry and given the shared listener, so the listener can find
 * the entry and pass it to remove. Rows drawn before setOnClicklistener is called get no listener.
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

class ClazzSearchHistoryListAdapter(mContext: Context) : BaseAdapter() {

    private val mContext: Context = mContext
    private val mLayoutInflater  = LayoutInflater.from(mContext)
    private var mList            = mutableListOf<String>()
    private var mListener        : View.OnClickListener?  = null

    override fun getCount() = mList.size
    override fun getItem(position: Int): Any = mList[position]
    override fun getItemId(position: Int) = position.toLong()

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView

        if (convertView == null)
            // Inflated without a parent and kept for reuse, since a recycled view already has both
            // child views.
            convertView = mLayoutInflater.inflate(R.layout.item_new_clazz_search_history_list, null)

        val tv_history_content  = ExAndroid.getViewHolder(convertView!!, R.id.tv_history_content) as TextView
        val iv_delete           = ExAndroid.getViewHolder(convertView, R.id.iv_delete)         as ImageView
        val item = mList[position]

        tv_history_content.text = item

        if (mListener != null) {
            // The tag is keyed by the icon's own id, so the click listener reads the entry text
            // back from the clicked view.
            iv_delete.setTag(R.id.iv_delete, item)
            iv_delete.setOnClickListener(mListener)
        }

        return convertView
    }

    fun remove(item: String) {
        for (element in mList) {
            if (element == item) {
                // Removes the first equal entry; the break stops the loop right after the list
                // changes, so iteration never goes on over the modified list.
                mList.remove(item)
                break
            }
        }
    }

    fun getContent(): String {

        // 转换为,隔开的String
        val result = StringBuffer("")

        // Each entry gets a trailing comma, e.g. ["math", "art"] gives "math,art,"; an empty list
        // gives "".
        if(mList.size > 0) {
            for (item in mList) {
                result.append(item)
                result.append(",")
            }
        }

        return result.toString()
    }

    fun setData(content: String) {
        // setData never clears, so it merges into the current list; for "a,,b," the split gives
        // "a", "", "b", "", and only "a" and "b" are added.
        val strs = content.split(",")
        if (strs.isNotEmpty()) {
            for (item in strs) {
                if (item.isNotEmpty() && ! mList.contains(item))
                    mList.add(item)
            }
        }
    }

    fun setOnClicklistener(listener: View.OnClickListener) {
        this.mListener = listener
    }
}

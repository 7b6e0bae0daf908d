/*
 * Shows search history as rows of two terms side by side. setData turns one comma-separated string
 * into SearchHistory pairs and appends them as rows. getView writes each term into its own text
 * view and also stores it as that view's tag. This lets the single listener from
 * setOnClickListener read which term was tapped. Missing terms are shown and tagged as empty text.
 */
package cn.mitalor.app.modules.common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.SearchHistory

import com.torsano.lib.core.utils.ExAndroid

/**
 * 搜索历史适配器
 */
class SearchHistoryAdapter(private val mContext: Context) : BaseAdapter() {

    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)

    private var mOnClickListener: View.OnClickListener? = null

    private var mList: MutableList<SearchHistory> = ArrayList()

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
        // Every field is rewritten below, so a reused convertView needs no separate reset.
        val view = convertView ?: mLayoutInflater.inflate(R.layout.item_search_history, null)
        val tvContent001 = ExAndroid.getViewHolder<TextView>(view, R.id.tv_content_001)
        val tvContent002 = ExAndroid.getViewHolder<TextView>(view, R.id.tv_content_002)
        val info = mList[position]
        val content001 = info.content001
        tvContent001.text = content001 ?: ""
        val content002 = info.content002
        tvContent002.text = content002 ?: ""
        // The tag mirrors the shown text so a click handler gets the term from the view alone; if
        // no listener was set, null is passed and taps do nothing.
        tvContent001.tag = content001 ?: ""
        tvContent001.setOnClickListener(mOnClickListener)
        tvContent002.tag = content002 ?: ""
        tvContent002.setOnClickListener(mOnClickListener)
        return view
    }

    fun clear() {
        mList.clear()
    }

    fun setData(content: String) {
        // setData only appends, so rows from an earlier call stay unless clear is called first.
        var info = SearchHistory()
        // Even indexes start a new row with content001, and odd indexes fill content002 of that
        // row. For "a,b,c" the rows are (a,b) and (c,null).
        content.split(",").forEachIndexed { index, s ->
            if (index % 2 == 0) {
                info = SearchHistory()
                info.content001 = s
                mList.add(info)
            } else {
                info.content002 = s
            }
        }
    }

}

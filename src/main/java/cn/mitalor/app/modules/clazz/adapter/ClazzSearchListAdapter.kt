/*
 * Shows course search results, painting every literal match of the search key in each title red.
 * It can also show a single no-content row instead. setEmpty clears the list, raises the empty
 * flag and adds one blank ClazzSearch, so the count is one and getView inflates the no-content
 * layout. setData lowers the flag and appends results whose ID is not yet listed. The key is read
 * only when a row is bound, so setKey must come before the rows are drawn for the highlight to use
 * the current key.
 */
package cn.mitalor.app.modules.clazz.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.ClazzSearch
import cn.mitalor.app.ext.loadImage

import com.torsano.lib.core.utils.ExAndroid

import java.util.regex.Pattern

class ClazzSearchListAdapter(mContext: Context) : BaseAdapter() {

    private val mContext: Context = mContext
    private val mLayoutInflater  = LayoutInflater.from(mContext)
    private var mList            = mutableListOf<ClazzSearch>()
    private var mKey             = ""
    private var mIsEmpty         = false

    override fun getCount() = mList.size
    override fun getItem(position: Int): Any = mList[position]
    override fun getItemId(position: Int) = position.toLong()

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView

        // In the empty state a fresh view is inflated on every call and any recycled view is
        // ignored.
        if (mIsEmpty) {
            convertView = mLayoutInflater.inflate(R.layout.fragment_not_content, null)

            val iv_no_content = ExAndroid.getViewHolder(convertView!!, R.id.iv_no_content) as ImageView  // 缺省内容的图片
            val tv_no_content = ExAndroid.getViewHolder(convertView, R.id.tv_no_content) as TextView  // 缺省内容的描述

            // 如果没有搜索到课程
            iv_no_content.setImageResource(R.drawable.photo_wusousuo)
            tv_no_content.text = "暂时，木有内容呀~"
        } else {

            // A no-content row left from an empty search is not reused as a result row.
            if (convertView?.findViewById<View>(R.id.iv_image) == null)
                convertView = mLayoutInflater.inflate(R.layout.item_new_clazz_search_list, null)

            val iv_image    = ExAndroid.getViewHolder(convertView!!, R.id.iv_image)    as ImageView
            val tv_title    = ExAndroid.getViewHolder(convertView, R.id.tv_title)    as TextView
            val tv_desc     = ExAndroid.getViewHolder(convertView, R.id.tv_desc)     as TextView
            val item        = mList[position]

            iv_image.loadImage(item.Photo)
            // A null course name becomes "", which has no matches, so the title stays plain.
            tv_title.text = matcherSearchText(item.Course ?: "", mKey)
            tv_desc.text  = item.Describe ?: ""
        }

        return convertView
    }

    fun clear() = mList.clear()

    fun setEmpty() {
        clear()
        this.mIsEmpty = true
        this.mList.add(ClazzSearch())
    }

    fun setKey(key: String) {
        this.mKey = key
    }

    /**
     * A linear scan by ID, so setData costs one scan of the current list for each incoming item.
     */
    fun contains(id: String): Boolean {
        for (item in mList) {
            if (item.ID == id)
                return true
        }
        return false
    }

    fun setData(list: List<ClazzSearch>) {
        // If every incoming item already equals one in the list, nothing changes, including the
        // empty flag; an empty input list always takes this path.
        if (! mList.containsAll(list)) {
            this.mIsEmpty = false

            for (item in list) {
                if (! contains(item.ID))
                    mList.add(item)
            }

        }
    }

    // 将内容中与关键字相同的部分标红
    private fun matcherSearchText(content: String, key: String): CharSequence {
        val ssb     = SpannableStringBuilder(content)
        // Quoting makes the key match literally, so a key such as "C++" matches those three
        // characters rather than acting as a pattern.
        val pattern = Pattern.compile(Pattern.quote(key))
        val matcher = pattern.matcher(ssb)

        // Every non-overlapping match is coloured, e.g. title "java and java" with key "java" gets
        // spans 0–4 and 9–13.
        while (matcher.find()) {
            val start = matcher.start()
            val end   = matcher.end()

            ssb.setSpan(ForegroundColorSpan(ExAndroid.resources().getColor(R.color.color_ff4040)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return ssb
    }
}

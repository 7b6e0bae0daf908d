/*
 * Backs a search-results list with a mutable list of ArticleItem and turns each entry into a row
 * whose title has every occurrence of the current search key coloured. setKey has to be called
 * before rows are drawn for the highlighting to apply. setData appends only items whose id is not
 * already present. setEmpty switches the adapter into a placeholder mode: the list holds one blank
 * item, so getCount returns 1 and getView draws the no-content layout, until a setData call that
 * brings new items clears that item. Items can carry fields in two shapes, and getView fills the
 * same title, description and image views from whichever fields are non-null.
 */
package cn.mitalor.app.modules.news.adapter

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
import cn.mitalor.app.bean.ArticleItem
import cn.mitalor.app.ext.formatOfFriendlyTimeByFormat002
import cn.mitalor.app.ext.loadImage

import com.torsano.lib.core.utils.ExAndroid

import java.util.regex.Pattern

class NewsSearchListAdapter(private val mContext: Context) : BaseAdapter() {

    /**
     * True while the list holds only the blank item added by setEmpty; getView then ignores that
     * item and draws the placeholder.
     */
    private var mIsEmpty = false
    private var mOnClickListener: View.OnClickListener? = null
    private var mList: MutableList<ArticleItem>? = null
    private val mLayoutInflater = LayoutInflater.from(mContext)
    /**
     * Key that matcherSearchText colours in titles; when it is empty, titles are shown unstyled.
     */
    private var mKey: String = ""

    init {
        mList = ArrayList()
    }

    /**
     * In placeholder mode this is 1, because setEmpty leaves one blank item in the list.
     */
    override fun getCount(): Int {
        return this.mList!!.size
    }

    override fun getItem(position: Int): Any {
        return this.mList!![position]
    }

    /**
     * Row ids are positions, so an item's id changes when an earlier item is removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // 空数据样式
        if (mIsEmpty) {
            // Inflated with a null parent, so the layout params of fragment_not_content's root
            // element are not applied.
            val rootView = mLayoutInflater.inflate(R.layout.fragment_not_content, null)
            val iv_no_content = ExAndroid.getViewHolder<ImageView>(rootView, R.id.iv_no_content)
            val tv_no_content = ExAndroid.getViewHolder<TextView>(rootView, R.id.tv_no_content)
            iv_no_content.setImageResource(R.drawable.photo_wusousuo)
            tv_no_content.setText("暂时，木有内容呀~")
            return rootView
        } else {
            // 常规内容样式
            val root: View = convertView?.takeIf { it.findViewById<View>(R.id.tv_title) != null }
                    ?: mLayoutInflater.inflate(R.layout.item_user_news_search_list, null)

            // The root above reuses convertView only when it contains tv_title, so a recycled
            // placeholder view is never filled as a content row.
            val tvTitle = ExAndroid.getViewHolder<TextView>(root, R.id.tv_title)
            val tvDesc = ExAndroid.getViewHolder<TextView>(root, R.id.tv_desc)
            val tvTag = ExAndroid.getViewHolder<TextView>(root, R.id.tv_tag)
            val ivImage = ExAndroid.getViewHolder<ImageView>(root, R.id.iv_image)

            // These are reset first because the root may be recycled: the image stays hidden and
            // grey unless this item has a cover URL.
            ivImage.visibility = View.GONE
            ivImage.setImageResource(R.color.color_b8b8b8)

            val item = mList!![position]

            // The first field set (title, author_name, time, cover_url) and the second
            // (article_title, author, date, coverurl) write to the same views, and the later block
            // wins. For example, an item with both title and article_title shows article_title.
            if (item.title != null) {
                tvTitle.text = matcherSearchText(item.title ?: "", mKey)
            }

            if (item.author_name != null) {
                // The description is the author and the time formatted by
                // formatOfFriendlyTimeByFormat002, joined by two spaces; a null time is passed as
                // an empty string.
                tvDesc.text = (item.author_name ?: "") + "  " + formatOfFriendlyTimeByFormat002(item.time ?: "")
            }

            if (item.cover_url != null && item.cover_url!!.isNotEmpty()) {
                ivImage.visibility = View.VISIBLE
                // photo_small replaces the grey reset colour before loadImage is called with the
                // cover URL.
                ivImage.setImageResource(R.drawable.photo_small)
                ivImage.loadImage(item.cover_url, R.drawable.photo_small)
            }

            if (item.article_title != null) {
                tvTitle.text = matcherSearchText(item.article_title ?: "", mKey)
            }

            if (item.author != null) {
                tvDesc.text = (item.author ?: "") + "  " + formatOfFriendlyTimeByFormat002(item.date ?: "")
            }

            if (item.coverurl != null && item.coverurl!!.isNotEmpty()) {
                ivImage.visibility = View.VISIBLE
                ivImage.setImageResource(R.drawable.photo_small)
                ivImage.loadImage(item.coverurl, R.drawable.photo_small)
            }

            // The tag view is made visible before setTag because setTag only ever hides it (for a
            // value outside "1" to "7") and never shows it.
            if (item.isorigin != null && item.isorigin!!.isNotEmpty()) {
                tvTag.visibility = View.VISIBLE
                setTag(item.isorigin!!, tvTag)
            } else {
                tvTag.visibility = View.GONE
            }

            return root
        }
    }

    /**
     * Removes at most the first item whose author_id string equals id. The break ends the loop
     * right after the removal, so the iterator is never advanced over the changed list.
     */
    fun remove(id: String) {
        for (item in mList!!) {
            if (item.author_id.toString() == id) {
                mList!!.remove(item)
                break
            }
        }
    }

    /**
     * Linear scan that compares item ids as strings; because it is declared as an operator,
     * callers can write `id in adapter`.
     */
    operator fun contains(id: String): Boolean {
        for (item in mList!!) {
            if (item.id.toString() == id) {
                return true
            }
        }
        return false

    }

    fun clear() {
        mList!!.clear()
    }

    /**
     * Leaves exactly one blank ArticleItem, so getCount reports 1 and a single placeholder row is
     * drawn.
     */
    fun setEmpty() {
        clear()
        mIsEmpty = true
        mList!!.add(ArticleItem())
    }

    fun setKey(key: String) {
        mKey = key
    }

    fun setData(list: List<ArticleItem>) {
        // If every incoming item is already in the list by equals, nothing changes and placeholder
        // mode is not left; an empty list always counts as contained. Otherwise new items are
        // appended in order, and an item is skipped when its id is already present, which also
        // drops duplicates within the list itself.
        if (!mList!!.containsAll(list)) {
            // Removes the blank placeholder item so it does not stay on as a row next to real
            // data.
            if (mIsEmpty) clear()
            mIsEmpty = false
            for (item in list) {
                if (!contains(item.id.toString()))
                    mList!!.add(item)
            }
        }
    }

    fun setOnClickListener(listener: View.OnClickListener) {
        this.mOnClickListener = listener
    }

    /**
     * 搜索关键字高亮
     */
    private fun matcherSearchText(context: String, key: String): CharSequence {
        val ssb = SpannableStringBuilder(context)
        var foregroundColorSpan: ForegroundColorSpan
        // An empty key would match at every position, so the text is returned without spans.
        if (key.isEmpty()) return ssb
        // Pattern.quote makes the key match literally, so characters such as . or * match only
        // themselves. Matches do not overlap: the key "aa" in "aaaa" colours 0–2 and 2–4.
        val p = Pattern.compile(Pattern.quote(key))
        val m = p.matcher(ssb)
        while (m.find()) {
            val start = m.start()
            val end = m.end()
            // A new span is made for each match because a single span object can mark only one
            // range in a Spanned.
            foregroundColorSpan = ForegroundColorSpan(ExAndroid.resources().getColor(R.color.color_ff4040))
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a match from taking
            // on the colour.
            ssb.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return ssb
    }

    /**
     *  标识数据来源
     */
    protected fun setTag(isorigin: String, tagView: TextView) {
        // Each value from "1" to "7" picks its own colour, border and label. Any other value hides
        // the tag view.
        when (isorigin) {
            "1" -> {
                tagView.setTextColor(ExAndroid.resources().getColor(R.color.color_mark1))
                tagView.setBackgroundResource(R.drawable.shape_button_border_mark1)
                tagView.setText(R.string.content_home_tag_mark1)
            }
            "2" -> {
                tagView.setTextColor(ExAndroid.resources().getColor(R.color.color_mark2))
                tagView.setBackgroundResource(R.drawable.shape_button_border_mark2)
                tagView.setText(R.string.content_home_tag_mark2)
            }
            "3" -> {
                tagView.setTextColor(ExAndroid.resources().getColor(R.color.color_mark3))
                tagView.setBackgroundResource(R.drawable.shape_button_border_mark3)
                tagView.setText(R.string.content_home_tag_mark3)
            }
            "4" -> {
                tagView.setTextColor(ExAndroid.resources().getColor(R.color.color_mark4))
                tagView.setBackgroundResource(R.drawable.shape_button_border_mark4)
                tagView.setText(R.string.content_home_tag_mark4)
            }
            "5" -> {
                tagView.setTextColor(ExAndroid.resources().getColor(R.color.color_mark5))
                tagView.setBackgroundResource(R.drawable.shape_button_border_mark5)
                tagView.setText(R.string.content_home_tag_mark5)
            }
            "6" -> {
                tagView.setTextColor(ExAndroid.resources().getColor(R.color.color_mark6))
                tagView.setBackgroundResource(R.drawable.shape_button_border_mark6)
                tagView.setText(R.string.content_home_tag_mark6)
            }
            "7" -> {
                tagView.setTextColor(ExAndroid.resources().getColor(R.color.color_mark7))
                tagView.setBackgroundResource(R.drawable.shape_button_border_mark7)
                tagView.setText(R.string.content_home_tag_mark7)
            }
            else -> {
                tagView.visibility = View.GONE
            }
        }
    }
}

/*
 * Builds the row list for a "today" news screen: an optional top row, then one item row plus a
 * split line per news entry, with the item beans kept in a parallel list. Rows live in the base
 * adapter's mExRowRepo, and only item rows are stored under their class-name key, which lets play
 * and pause find them later. setData only appends and never clears; setEmpty clears first and then
 * shows a top row and an empty row.
 */
package cn.mitalor.app.modules.clazz.adapter

import android.content.Context
import android.view.View

import cn.mitalor.app.bean.ClazzExpNews
import cn.mitalor.app.bean.response.clazz.NetClazzExpNewsListResponse
import cn.mitalor.app.modules.clazz.adapter.listener.OnClazzClickListener
import cn.mitalor.app.modules.clazz.adapter.row.BaseRowNewClazz
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfEmpty
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfSplitHeight
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfSplitLine
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfSplitLinePadding
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfTodayItem
import cn.mitalor.app.modules.clazz.adapter.row.RowNewClazzOfTodayTop

import com.torsano.lib.core.row.ExRowListViewAdapter

class RowTodayNewClazzListAdapter(mContext: Context, private val mListener: OnClazzClickListener) :
        ExRowListViewAdapter(mContext) {

    init {
        init()
    }

    fun init() {

    }

    /**
     * The view type count is the number of RowType entries, so every row class this adapter adds
     * must report a type within that range.
     */
    override fun getRowViewTypeCount(): Int {
        return BaseRowNewClazz.RowType.values().size
    }

    /**
     * Holds only the news beans, not the top or split rows; for example, a refresh with 3 items
     * leaves 3 beans but 1 + 3×2 = 7 rows.
     */
    private var mDatas: MutableList<ClazzExpNews> = mutableListOf()

    /**
     * Empties both the beans and the rows; any exception is swallowed, so callers get no signal if
     * clearing fails.
     */
    fun clear() {
        try {
            mDatas.clear()
            mExRowRepo.clear()
        } catch (e: Exception) {

        }
    }

    /**
     * Returns the live list itself, so changes a caller makes to it change the adapter's data.
     */
    fun getData() = mDatas

    /** Property form of getData. */
    val data
        /**
         * The JVM name dataOf avoids a clash between this property's getter and the getData()
         * function above.
         */
        @JvmName("dataOf") get() = mDatas

    /**
     * The top row gets an item count of 0, and a null sortType, which addTop turns into 1.
     */
    fun setEmpty(url: String?) {
        clear()
        addTop(0, url, null)
        addEmpty()
    }

    // Only the row whose item id matches is marked as playing.
    fun play(id: String) {
        // getRowList sees only rows registered under this key by addItem; the top, split and empty
        // rows are never matched.
        mExRowRepo.getRowList(RowNewClazzOfTodayItem::class.java.name)?.forEach {
            if (it is RowNewClazzOfTodayItem) {
                // For items a, b, c, calling play("b") sets isPlay to false, true, false; the
                // views are not refreshed here.
                it.mItem.isPlay = it.mItem.ID == id
            }
        }
    }

    fun pause() {
        mExRowRepo.getRowList(RowNewClazzOfTodayItem::class.java.name)?.forEach {
            if (it is RowNewClazzOfTodayItem) {
                it.mItem.isPlay = false
            }
        }
    }

    /**
     * Each row copies this listener when it is created, so setListener must be called before
     * setData or setEmpty; rows built earlier keep the old value, which may be null.
     */
    private var mClickListener: View.OnClickListener? = null
    fun setListener(listener: View.OnClickListener?) {
        this.mClickListener = listener
    }

    /**
     * With isRefresh true, the top row is added before this page's items and receives their count
     * and the banner url.
     */
    fun setData(data: NetClazzExpNewsListResponse?, isRefresh: Boolean, sortType: Int?) {
        if (isRefresh) {
            val size = data?.list?.size ?: 0
            addTop(size, data?.ExpNewsBanner, sortType)
        }
        if (data?.list != null) {
            for (item in data.list) {
                addItem(item)
                addLine()
                mDatas.add(item)
            }
        }
    }

    private fun addEmpty() {
        mExRowRepo.addLast(RowNewClazzOfEmpty.create(mContext, mListener))
    }

    /**
     * A null sortType falls back to 1.
     */
    private fun addTop(item: Int, url: String?, sortType: Int?) {
        mExRowRepo.addLast(RowNewClazzOfTodayTop.create(mContext, item, url, sortType
                ?: 1,
                mClickListener, mListener))
    }

    private fun addItem(item: ClazzExpNews) {
        mExRowRepo.addLast(RowNewClazzOfTodayItem::class.java.name,
                RowNewClazzOfTodayItem.create(mContext, item, mClickListener, mListener))
    }

    private fun addLine() {
        mExRowRepo.addLast(RowNewClazzOfSplitLine.create(mContext, mListener))
    }

    private fun addLinePadding() {
        mExRowRepo.addLast(RowNewClazzOfSplitLinePadding.create(mContext, mListener))
    }

    private fun addLineHeight() {
        mExRowRepo.addLast(RowNewClazzOfSplitHeight.create(mContext, mListener))
    }

    companion object {
        val TAG = RowTodayNewClazzListAdapter::class.java.name
    }
}

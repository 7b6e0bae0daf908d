package com.torsano.lib.core.row

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/**
 * ListView twin of ExRowRecyclerViewAdapter: every position is a row of mExRowRepo that builds its
 * own view.
 */
abstract class ExRowListViewAdapter(@JvmField protected var mContext: Context) : BaseAdapter() {

    @JvmField
    protected var mExRowRepo: ExRowRepo = ExRowRepo.newInstance()

    fun getMContext(): Context = mContext

    fun getMExRowRepo(): ExRowRepo = mExRowRepo

    /** How many view types the rows use; their getViewType values must stay below it. */
    open fun getRowViewTypeCount(): Int = 1

    override fun getCount(): Int = mExRowRepo.count

    override fun getItem(position: Int): Any = mExRowRepo.getRow(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getViewTypeCount(): Int = getRowViewTypeCount()

    override fun getItemViewType(position: Int): Int = mExRowRepo.getRow(position).getViewType()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
            (mExRowRepo.getRow(position) as ExRowListView).getView(position, convertView, parent)
}

/*
 * Drives a RecyclerView from rows kept in an ExRowRepo: count, view type and binding look up the
 * row at each position, while holder creation asks the repo by view type. Subclasses add and
 * remove rows by string id.
 */
package com.torsano.lib.core.row

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

abstract class ExRowRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {


    protected var mContext: Context
    protected var mExRowRepo: ExRowRepo

    constructor(mContext: Context) {
        this.mContext = mContext
        this.mExRowRepo = ExRowRepo.newInstance()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return mExRowRepo.getViewHolder(viewType).getViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every row at a position must be an ExRowRecyclerView, or this cast throws.
        val exRowRecyclerView = mExRowRepo.getRow(position) as ExRowRecyclerView
        exRowRecyclerView.onBindViewHolder(holder, position)
    }

    override fun getItemCount(): Int {
        return mExRowRepo.count
    }

    override fun getItemId(position: Int): Long {
        // Ids follow the position, not the row's string id.
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        val exRowRecyclerView = mExRowRepo.getRow(position) as ExRowRecyclerView
        return exRowRecyclerView.getViewType()
    }


    protected fun addRow(id: String, index: Int, row: ExRowRecyclerView) {
        // An index of -1 appends; any other value goes to the repo's indexed add.
        if (index == -1) {
            mExRowRepo.addLast(id, row)
        } else {
            mExRowRepo.add(id, index, row)
        }
    }

    protected fun addLastRow(id: String, row: ExRowRecyclerView): Int {
        return mExRowRepo.addLast(id, row)
    }

    protected fun removeRow(id: String): Int {
        return mExRowRepo.remove(id)
    }
}

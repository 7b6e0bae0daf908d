/*
 * RecyclerView row variant: it creates its own ViewHolder from the parent, then binds a holder at
 * an adapter position.
 */
package com.torsano.lib.core.row

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

abstract class ExRowRecyclerView : ExRowBaseView() {


    /**
     * ex-recycler-row
     */
    abstract fun getViewHolder(parent: ViewGroup): RecyclerView.ViewHolder


    /**
     * ex-recycler-row
     */

    abstract fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
}

/*
 * Row variant that builds its View from position, an optional convertView and the parent.
 */
package com.torsano.lib.core.row

import android.view.View
import android.view.ViewGroup

abstract class ExRowListView : ExRowBaseView() {


    /**
     * ex-list-view
     */
    abstract fun getView(position: Int, convertView: View?, parent: ViewGroup?): View
}

package com.torsano.lib.core.row

/**
 * The ordered rows of a list adapter. Each row is kept under a key: the id it was added with, or
 * its class name, so that getRowList finds the rows of a kind.
 */
class ExRowRepo private constructor() {

    private class Entry(val key: String, val row: ExRowBaseView)

    private val mRows = ArrayList<Entry>()

    companion object {
        fun newInstance(): ExRowRepo = ExRowRepo()
    }

    val count: Int
        get() = mRows.size

    fun clear() {
        mRows.clear()
    }

    fun addLast(item: ExRowBaseView): Int = addLast(item.javaClass.name, item)

    /** Appends the row under the key name; returns its position. */
    fun addLast(name: String, item: ExRowBaseView): Int {
        mRows.add(Entry(name, item))
        return mRows.size - 1
    }

    fun addFirst(item: ExRowBaseView) {
        mRows.add(0, Entry(item.javaClass.name, item))
    }

    fun add(id: String, index: Int, item: ExRowBaseView) {
        mRows.add(index, Entry(id, item))
    }

    /** Removes the first row kept under id; returns the position it had, or -1. */
    fun remove(id: String): Int {
        val index = mRows.indexOfFirst { it.key == id }
        if (index >= 0) mRows.removeAt(index)
        return index
    }

    fun getRow(position: Int): ExRowBaseView = mRows[position].row

    /** The rows kept under key, in list order, or null when there are none. */
    fun getRowList(key: String): List<ExRowBaseView>? = mRows.filter { it.key == key }.map { it.row }.ifEmpty { null }

    /** A recycler row of this view type, which builds the holder for it. */
    fun getViewHolder(viewType: Int): ExRowRecyclerView =
            mRows.map { it.row }.first { it is ExRowRecyclerView && it.getViewType() == viewType } as ExRowRecyclerView
}

package com.ss.android.application.article.feed.diff

import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

/**
 * An [ListUpdateCallback] implementation that converts index-based operations to a RecyclerView
 * adapter that starts at [offset]. For example, if there is a header view before the first item in
 * the list, adapter position `x` becomes index `x - offset`.
 */
class AdapterOffsetCallback(
    private val adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>,
    private var offset: Int)
    : ListUpdateCallback {

    /**
     * The offset is read at each callback, so update it before dispatching a diff if the rows
     * ahead of the list changed.
     */
    fun setOffset(offset: Int) {
        this.offset = offset
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        adapter.notifyItemRangeChanged(position + offset, count, payload)
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        // Both ends shift by the same offset: with offset 1, a move from 0 to 2 notifies a move
        // from 1 to 3.
        adapter.notifyItemMoved(fromPosition + offset, toPosition + offset)
    }

    override fun onInserted(position: Int, count: Int) {
        adapter.notifyItemRangeInserted(position + offset, count)
    }

    override fun onRemoved(position: Int, count: Int) {
        adapter.notifyItemRangeRemoved(position + offset, count)
    }
}

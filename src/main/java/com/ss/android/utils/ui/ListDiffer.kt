package com.ss.android.utils.ui

import androidx.recyclerview.widget.DiffUtil

/**
 * Keeps the list a RecyclerView last showed and works out the changes to a new one. Rows are the
 * same when they are the same object; their contents are always bound again, since rows change in
 * place.
 */
class ListDiffer<T> {
    private var oldItems: List<T> = emptyList()
    private var newItems: List<T> = emptyList()

    fun update(items: List<T>): ListDiffer<T> {
        oldItems = newItems
        newItems = ArrayList(items)
        return this
    }

    fun calculateDiff(): DiffUtil.DiffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
        override fun getOldListSize() = oldItems.size

        override fun getNewListSize() = newItems.size

        override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = oldItems[oldPosition] === newItems[newPosition]

        override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = false
    })
}

package com.ss.android.application.article.feed.diff

import androidx.recyclerview.widget.DiffUtil

/**
 * A [DiffUtil.Callback] that compares the previously submitted list with the newly submitted one,
 * each item wrapped as a [DiffableItem].
 */
abstract class DiffAdapterBase<T> : DiffUtil.Callback() {
    private val oldItems: MutableList<DiffableItem<T>> = mutableListOf()
    private val newItems: MutableList<DiffableItem<T>> = mutableListOf()

    /**
     * Wraps an item of the list into a [DiffableItem].
     */
    abstract fun wrapItem(item: T): DiffableItem<T>

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    /**
     * Submit a new list; the previously submitted list becomes the old list it is compared with.
     */
    fun submit(list: List<T>?): DiffAdapterBase<T> {
        // Order matters: the old list must be filled from newItems before newItems is cleared. On
        // the first call the old list is empty, so every item is reported inserted.
        oldItems.clear()
        oldItems.addAll(newItems)
        newItems.clear()
        // A null list gives an empty new list, so every old item is reported removed.
        list?.let { list: List<T> ->
            list.forEach { item: T -> newItems.add(wrapItem(item)) }
        }
        // Returns this so the call can be passed straight to DiffUtil.calculateDiff.
        return this
    }

    final override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].areItemsTheSame(newItems[newItemPosition])
    }

    final override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].areContentsTheSame(newItems[newItemPosition])
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return oldItems[oldItemPosition].getChangePayload(newItems[newItemPosition])
    }
}

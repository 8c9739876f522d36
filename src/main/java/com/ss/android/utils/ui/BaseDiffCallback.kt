package com.ss.android.utils.ui

import androidx.recyclerview.widget.DiffUtil

/** Diff between the list a RecyclerView last showed and the one set next; rows match by equals. */
abstract class BaseDiffCallback<T>(dataList: Collection<T>) : DiffUtil.Callback() {
    var oldList: List<T> = ArrayList(dataList)
        private set
    var newList: List<T> = ArrayList(dataList)
        private set

    fun setItems(items: Collection<T>): BaseDiffCallback<T> {
        oldList = newList
        newList = ArrayList(items)
        return this
    }

    fun calculateDiff(): DiffUtil.DiffResult = DiffUtil.calculateDiff(this)

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldList[oldItemPosition] == newList[newItemPosition]
}

/*
 * Gathers selection items by id and hands them off in one batch. putItem, update and addSelection
 * all store an item: one with the same id is replaced at its old position, and a new one is
 * appended. postAndClear posts a copy to the default EventBus as an OpinionDigEvent and then
 * resets the holder.
 */
package com.ss.android.application.app.opinions.selection

import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

open class OpinionSelectionHolder {
    private var items: MutableList<OpinionSelectionItem>? = null

    open fun putItem(item: OpinionSelectionItem?) {
        if (null == item) {
            return
        }

        if (null == items) {
            items = ArrayList()
        }

        items?.let {
            val hasItem = items?.find { it.id == item.id }
            if (hasItem != null) {
                var index = -1
                items?.forEachIndexed { i, opinionSelectionItem ->
                    if (opinionSelectionItem.id == hasItem.id) {
                        index = i
                    }
                }
                it[index] = item
            } else {
                items?.add(item)
            }
        }
    }

    /** Puts the item (putItem); the list pages name it either way. */
    fun update(item: OpinionSelectionItem?) = putItem(item)

    fun addSelection(item: OpinionSelectionItem?) = putItem(item)

    fun postAndClear() {
        items?.let {
            // Posting a copy keeps the event's list intact when the holder clears its own list on
            // the next lines.
            val copy = mutableListOf<OpinionSelectionItem>()
            copy.addAll(it)
            EventBus.getDefault().post(OpinionDigEvent(copy))
        }

        items?.clear()
        items = null
    }
}

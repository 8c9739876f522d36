/*
 * Binds the placeholder row shown when the block list is empty. It creates an EmptyViewHolder for
 * each such row and casts the bound item to BlockListItem.EmptyItem, which has nothing to bind.
 */
package com.ss.android.application.app.block.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.buzz.block.model.BlockListItem

class BlockUserAdapter(private val presenter: Presenter) : BlockItemBinder<Any, RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, baseItem: Any) {
        // Both casts throw ClassCastException if another holder or item type reaches this binder,
        // so it must only be mapped to EmptyItem rows.
        bindItem(holder as EmptyViewHolder, baseItem as BlockListItem.EmptyItem)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(inflater, parent)
    }

    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): EmptyViewHolder {
        return EmptyViewHolder(inflater, parent)
    }

    // The empty placeholder has nothing to bind
    fun bindItem(viewHolder: EmptyViewHolder, baseItem: BlockListItem.EmptyItem) {
    }

}

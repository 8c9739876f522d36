/*
 * Binds error rows. It creates an ErrorViewHolder and passes the ErrorItem's exception and the
 * presenter, so the holder can choose a message and wire up retry.
 */
package com.ss.android.application.app.block.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.buzz.block.model.BlockListItem

class ErrorAdapter(private val presenter: Presenter) : BlockItemBinder<Any, RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, baseItem: Any) {
        // The casts throw if this binder gets any holder or item other than ErrorViewHolder and
        // ErrorItem, so it must only be mapped to ErrorItem rows.
        bindItem(holder as ErrorViewHolder, baseItem as BlockListItem.ErrorItem)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(inflater, parent)
    }

    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ErrorViewHolder {
        return ErrorViewHolder(inflater, parent)
    }

    fun bindItem(viewHolder: ErrorViewHolder, baseItem: BlockListItem.ErrorItem) {
        viewHolder.bindError(baseItem.exception, presenter)
    }

}

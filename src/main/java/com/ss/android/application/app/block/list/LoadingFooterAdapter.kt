/*
 * Binds the loading footer row that the view model adds while more pages may follow. It creates a
 * LoadingViewHolder for each footer and hands it the presenter.
 */
package com.ss.android.application.app.block.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.buzz.block.model.BlockListItem

class LoadingFooterAdapter(private val presenter: Presenter) : BlockItemBinder<Any, RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, baseItem: Any) {
        // The casts throw if a holder or item other than LoadingViewHolder and LoadingItem
        // arrives, so this binder must only be mapped to LoadingItem rows.
        bindItem(holder as LoadingViewHolder, baseItem as BlockListItem.LoadingItem)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(inflater, parent)
    }

    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): LoadingViewHolder {
        return LoadingViewHolder(inflater, parent)
    }

    fun bindItem(viewHolder: LoadingViewHolder, baseItem: BlockListItem.LoadingItem) {
        viewHolder.bind(presenter)
    }
}

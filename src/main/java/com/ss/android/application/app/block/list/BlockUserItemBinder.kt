/*
 * Binds user events in the block list to BlockUserViewHolder rows and hands the shared presenter
 * to each row. BlockUserListActivity passes itself as that presenter.
 */
package com.ss.android.application.app.block.list

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.buzz.block.model.BlockListItem.BlockEvent

class BlockUserItemBinder (private val presenter: Presenter) : BlockItemBinder<BlockEvent, BlockUserViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BlockUserViewHolder {
        return BlockUserViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(viewHolder: BlockUserViewHolder, baseItem: BlockEvent) {
        viewHolder.bind(baseItem, presenter)
    }
}

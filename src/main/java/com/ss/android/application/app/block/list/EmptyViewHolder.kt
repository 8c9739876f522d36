/*
 * Holds the inflated placeholder layout for an empty block list; it keeps no view references.
 */
package com.ss.android.application.app.block.list

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.article.whatshot.R

class EmptyViewHolder(inflater: LayoutInflater, parent: ViewGroup) : BlockViewHolder(inflater.inflate(R.layout.block_user_list_empty_item_binder_view, parent, false)) {
}

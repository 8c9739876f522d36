/*
 * Holds the write-own footer view with no fields or binding. The secondary constructor inflates
 * the default layout, and subclasses can pass their own view.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.whatshot.R

open class WriteOwnViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
	constructor(inflater: LayoutInflater, parent: ViewGroup)
			: this(inflater.inflate(R.layout.comment_list_footer_write_own_item, parent, false))
}

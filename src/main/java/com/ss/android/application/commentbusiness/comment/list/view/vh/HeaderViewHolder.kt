/*
 * Shows one text title for a comment list section. The secondary constructor inflates the default
 * header layout, while the primary one accepts any view that contains a header_text TextView.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.whatshot.R

open class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
	private val headerText: TextView = itemView.findViewById(R.id.header_text)

	constructor(inflater: LayoutInflater, parent: ViewGroup)
			: this(inflater.inflate(R.layout.comment_list_header, parent, false))

	open fun setTitle(@StringRes titleRes: Int) {
		headerText.setText(titleRes)
	}
}

/*
 * Holds a banned-comment row: the secondary constructor inflates the ban layout against the parent
 * without attaching it, since RecyclerView attaches item views itself, and nothing is bound.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.normal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.whatshot.R

class BanCommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(
            R.layout.comment_list_ban_comment_normal,
            parent,
            false
        )
    )
}

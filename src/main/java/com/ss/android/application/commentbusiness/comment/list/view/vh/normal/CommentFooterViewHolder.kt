/*
 * Provides the open footer row that invites the first comment: the secondary constructor inflates
 * its layout unattached for RecyclerView, and all behaviour comes from WriteFirstViewHolder, which
 * subclasses may extend.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.normal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.commentbusiness.comment.list.view.vh.WriteFirstViewHolder
import com.ss.android.article.whatshot.R

open class CommentFooterViewHolder(itemView: View) :
    WriteFirstViewHolder(itemView) {

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(
            R.layout.comment_list_footer_write_first_item_normal,
            parent,
            false
        )
    )
}

/*
 * Inflates the dark comment-row layout for CommentItemViewHolder; the protected constructor lets
 * subclasses pass in a view they inflated themselves.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.dark

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.CommentItemViewHolder
import com.ss.android.article.whatshot.R

open class DarkCommentViewHolder : CommentItemViewHolder {

    protected constructor(itemView: View) : super(itemView) {}

    /**
     * Delegates to the protected constructor with the dark layout.
     */
    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(inflater.inflate(R.layout.comment_list_comment_item_normal_dark, parent, false))
}

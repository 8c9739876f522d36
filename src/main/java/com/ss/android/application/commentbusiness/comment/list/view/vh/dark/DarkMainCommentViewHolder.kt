/*
 * Binds top comments with the NormalCommentViewHolder logic, using the dark main-comment layout
 * instead.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.dark

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.NormalCommentViewHolder
import com.ss.android.article.whatshot.R

class DarkMainCommentViewHolder(inflater: LayoutInflater, parent: ViewGroup) : NormalCommentViewHolder(inflater.inflate(R.layout.comment_list_main_comment_dark, parent, false))

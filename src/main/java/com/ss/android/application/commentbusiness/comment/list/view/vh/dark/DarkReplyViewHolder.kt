/*
 * Reuses the ReplyItemViewHolder binding with the dark reply layout and a dark content color.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.dark

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.ReplyItemViewHolder
import com.ss.android.article.whatshot.R

class DarkReplyViewHolder(inflater: LayoutInflater, parent: ViewGroup) : ReplyItemViewHolder(inflater.inflate(R.layout.comment_list_reply_item_dark, parent, false)) {
    /**
     * Returns a color resource id, not a resolved color value.
     */
    override fun getContentTextColor(): Int = R.color.reply_content_color_dark
}

/*
 * Provides the header row above replies: the secondary constructor inflates its layout unattached,
 * and setTitle writes a string resource into the header_text view, which is looked up once when
 * the holder is created.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.normal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.article.whatshot.R

open class CommentHeaderViewHolder(itemView: View) :
    HeaderViewHolder(itemView) {

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(
            R.layout.comment_detail_reply_header_normal,
            parent,
            false
        )
    )

    private val headerText = itemView.findViewById<TextView>(R.id.header_text)

    override fun setTitle(titleId: Int) {
        headerText.setText(titleId)
    }
}

/*
 * Normal-style list header: inflates comment_list_normal_header without attaching it to the
 * parent, and setTitle writes the given string resource into its header_text view.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.normal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.article.whatshot.R

open class HeaderViewHolder : com.ss.android.application.commentbusiness.comment.list.view.vh.HeaderViewHolder {

    private val headerText = itemView.findViewById<TextView>(R.id.header_text)

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(inflater.inflate(R.layout.comment_list_normal_header, parent, false))

    /**
     * Accepts an already inflated view, which must contain header_text.
     */
    constructor(itemView: View) : super(itemView)

    override fun setTitle(res: Int) {
        headerText.setText(res)
    }
}

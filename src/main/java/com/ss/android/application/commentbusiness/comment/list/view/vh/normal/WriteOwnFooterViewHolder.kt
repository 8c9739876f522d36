/*
 * Footer row for the normal comment list: inflates comment_list_footer_write_own_normal_item
 * without attaching it and leaves all behavior to WriteOwnViewHolder.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.normal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.commentbusiness.comment.list.view.vh.WriteOwnViewHolder
import com.ss.android.article.whatshot.R

class WriteOwnFooterViewHolder : WriteOwnViewHolder {
    constructor(inflater: LayoutInflater, parent: ViewGroup)
            : this(inflater.inflate(R.layout.comment_list_footer_write_own_normal_item, parent, false))

    constructor(itemView: View) : super(itemView)
}

/*
 * Serves as the base for vote list rows. Subclasses supply bindItem and a background resource for
 * each type, and setItemBackground applies that resource unless the subclass returns -1.
 */
package com.ss.android.application.article.detail.newdetail.topic.vote

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteItem

abstract class VoteItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun setItemBackground(type: Int) {
        val background = getItemBackground(type)
        // A value of -1 leaves the row's current background untouched.
        if (background != -1) {
            itemView?.setBackgroundResource(background)
        }
    }

    abstract fun getItemBackground(type: Int): Int

    abstract fun bindItem(voteItem: TopicVoteItem?, position: Int)
}

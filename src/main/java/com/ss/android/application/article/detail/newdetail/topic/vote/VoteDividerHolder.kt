/*
 * Divider row placed between consecutive votes; it binds nothing and reports Color.WHITE as its
 * background.
 */
package com.ss.android.application.article.detail.newdetail.topic.vote

import android.graphics.Color
import android.view.View
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteItem

class VoteDividerHolder(itemView: View) : VoteItemHolder(itemView) {
    override fun bindItem(item: TopicVoteItem?, position: Int) {}

    override fun getItemBackground(viewType: Int) = Color.WHITE
}

/*
 * Shows the vote title row; it reports Color.WHITE as its background.
 */
package com.ss.android.application.article.detail.newdetail.topic.vote

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteItem
import com.ss.android.article.whatshot.R

class VoteTitleHolder(itemView: View) : VoteItemHolder(itemView) {

    private val titleText: TextView = itemView.findViewById(R.id.topic_vote_title_item_option_title)

    override fun bindItem(item: TopicVoteItem?, position: Int) {
        item?.let {
            // With a null item or title the text is left unchanged, so a reused view keeps its
            // earlier title.
            item.title?.let {
                titleText.text = it
            }
        }
    }

    override fun getItemBackground(viewType: Int) = Color.WHITE
}

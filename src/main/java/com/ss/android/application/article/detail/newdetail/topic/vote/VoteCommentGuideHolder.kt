/*
 * Shows the comment guide row that follows a vote's last option or result, with text and
 * background chosen by whether the vote is already voted; tapping it only reports a vote event.
 */
package com.ss.android.application.article.detail.newdetail.topic.vote

import android.view.View
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteItem
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.SSTextView

class VoteCommentGuideHolder(itemView : View) : VoteItemHolder(itemView), View.OnClickListener {

    private val guideText: SSTextView = itemView.findViewById(R.id.vote_comment_guide_text)
    private var item: TopicVoteItem? = null

    init {
        itemView.setOnClickListener(this)
    }

    override fun bindItem(item: TopicVoteItem?, position: Int) {
        // Stored before setItemBackground, which calls back into getItemBackground and reads this
        // item's voted state.
        this.item = item

        guideText.text = if(item?.isVoted == true) {
            item.votedGuideText
        } else {
            item?.voteGuideText
        }
        // comment guide view type
        setItemBackground(10)
    }

    override fun getItemBackground(viewType: Int): Int {
        return if (item?.isVoted == true) {
            R.drawable.bg_voted_comment_guide
        } else {
            R.drawable.bg_vote_comment_guide
        }
    }

    override fun onClick(view: View?) {
        VoteItemFactory.reportVoteEvent()
    }
}

/*
 * Binds one selectable option row of an unvoted vote: it shows a radio or check-box image chosen
 * by the vote type, plus the option title, and remembers its adapter position so a tap can toggle
 * selection through VoteItemFactory, which then refreshes the vote's option rows.
 */
package com.ss.android.application.article.detail.newdetail.topic.vote

import android.view.View
import android.widget.TextView
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteItem
import com.ss.android.article.whatshot.R
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.uilib.base.SSImageView

class VoteOptionHolder(itemView: View, private val mAdapter: VoteAdapter) :
        VoteItemHolder(itemView),
        View.OnClickListener {

    private val chooseImage: SSImageView = itemView.findViewById(R.id.topic_vote_option_item_choose_img)
    private val titleText: TextView = itemView.findViewById(R.id.topic_vote_option_item_option_title)
    private var item: TopicVoteItem? = null
    private var position = 0

    init {
        itemView.setOnClickListener(this)
    }

    override fun bindItem(item: TopicVoteItem?, position: Int) {
        // A null item leaves the previous item and position in place.
        if (item == null) {
            return
        }
        this.item = item
        // voteType 1 means single choice, matching the radio check in toggleSelection.
        if (item.voteType == 1) {
            // radio button
            chooseImage.setBackgroundResource(if (item.isSelected) R.drawable.ic_button_on else R.drawable.ic_button_off)
        } else {
            // check box
            chooseImage.setBackgroundResource(if (item.isSelected) R.drawable.ic_checkbox_on else R.drawable.ic_checkbox_off)
        }
        titleText.text = item.option?.title?.trim()
        this.position = position
        setItemBackground(item.viewType)
    }

    /**
     * The last option shares the middle background because appendItems adds an action row after
     * the last option of an unvoted vote with two or more options.
     */
    override fun getItemBackground(viewType: Int): Int {
        return when (viewType) {
            // first option
            2 -> R.drawable.bg_topic_vote_first_item
            // middle and last options
            3, 4 -> R.drawable.bg_topic_vote_middle_item
            else -> {
                ErrorReporter.report(Throwable("Not Adjective ViewType!"))
                R.drawable.bg_topic_vote_middle_item
            }
        }
    }

    override fun onClick(view: View) {
        VoteItemFactory.toggleSelection(position, mAdapter)
    }
}

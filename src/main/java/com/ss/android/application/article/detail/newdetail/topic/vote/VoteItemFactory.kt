/*
 * Turns vote modules into one flat list of numbered row types and maps each type to a view holder:
 * 1 title, 2-4 options, 5 vote action, 6-8 results, 9 divider, 10 comment guide. Option holders
 * call toggleSelection, which edits isSelected on the adapter's shared list, and submitVote later
 * collects the selected option ids from that same list.
 */
package com.ss.android.application.article.detail.newdetail.topic.vote

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.framework.statistic.event.topic.TopicEvent
import com.ss.android.application.article.detail.newdetail.topic.TopicRequests
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicModules
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteEntity
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteItem
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteOption
import com.ss.android.application.article.detail.newdetail.topic.event.TopicActionEvent
import com.ss.android.article.whatshot.R
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.event.StatisticManager
import org.greenrobot.eventbus.EventBus

object VoteItemFactory {

    /**
     * A null module or item list gives an empty list; otherwise each vote's rows are added in
     * order, with a divider row after every vote but the last, so two votes give their rows around
     * one divider.
     */
    fun getVoteItems(voteModule: TopicModules.VoteModule?): ArrayList<TopicVoteItem> {
        val list = ArrayList<TopicVoteItem>()
        voteModule?.items?.let { items ->
            val totalSize = items.size
            for (index in 0 until totalSize) {
                items[index].apply {
                    appendItems(this, this.options, list)
                    if(index < items.size - 1) {
                        // divider between votes
                        list.add(TopicVoteItem(9, this.isVoted, voteType = this.voteType, isSelected = false))
                    }
                }
            }
        }
        return list
    }

    /**
     * Type choice example: an unvoted vote with three options and commentGuide 1 gives 1, 2, 3, 4,
     * 10, 5; voted, it gives 1, 6, 7, 8, 10. With one option the index-0 branch wins, so no last,
     * guide or action row follows; with no options nothing is added.
     */
    private fun appendItems(vote: TopicVoteEntity, options: List<TopicVoteOption>, result: ArrayList<TopicVoteItem>) {
        val totalSize = options.size
        // result types once voted, option types otherwise
        val firstRowType = if (vote.isVoted) 6 else 2
        val middleRowType = if (vote.isVoted) 7 else 3
        val lastRowType = if (vote.isVoted) 8 else 4

        for (index in 0 until totalSize) {
            val item = options[index]
            if (index == 0) {
                // title
                result.add(TopicVoteItem(1, vote.isVoted, vote.voteId, vote.title, vote.voteType, item, item.isSelected))
                result.add(TopicVoteItem(firstRowType, vote.isVoted, vote.voteId, vote.title, vote.voteType, item, item.isSelected))
            } else if (index == totalSize - 1) {
                result.add(TopicVoteItem(lastRowType, vote.isVoted, vote.voteId, vote.title, vote.voteType, item, item.isSelected, vote.commentGuide))
                // comment guide after the last option
                if (vote.commentGuide == 1) {
                    result.add(TopicVoteItem(10, vote.isVoted, vote.voteId, vote.title, vote.voteType, item, item.isSelected, vote.commentGuide, vote.voteGuideText, vote.votedGuideText))
                }
                // vote action
                if (!vote.isVoted) {
                    result.add(TopicVoteItem(5, vote.isVoted, vote.voteId, vote.title, vote.voteType, item, item.isSelected))
                }
            } else {
                result.add(TopicVoteItem(middleRowType, vote.isVoted, vote.voteId, vote.title, vote.voteType, item, item.isSelected))
            }
        }
    }

    /**
     * Layouts are inflated without attaching to parent; an unknown type is reported and still gets
     * a title holder, so a holder is always returned.
     */
    fun createViewHolder(parent: ViewGroup, viewType: Int, adapter: VoteAdapter): VoteItemHolder = when (viewType) {
        // title
        1 -> VoteTitleHolder(LayoutInflater.from(parent.context).inflate(R.layout.topic_vote_item_title, parent, false))
        // results
        6,
        7,
        8 -> VoteResultHolder(LayoutInflater.from(parent.context).inflate(R.layout.topic_vote_item_result, parent, false))
        // options
        2,
        3,
        4 -> VoteOptionHolder(LayoutInflater.from(parent.context).inflate(R.layout.topic_vote_item_option, parent, false), adapter)
        // divider
        9 -> VoteDividerHolder(LayoutInflater.from(parent.context).inflate(R.layout.topic_vote_item_divider, parent, false))
        // vote action
        5 -> VoteActionHolder(LayoutInflater.from(parent.context).inflate(R.layout.topic_vote_item_action, parent, false), adapter)
        // comment guide
        10 -> VoteCommentGuideHolder(LayoutInflater.from(parent.context).inflate(R.layout.topic_vote_comment_guide_layout, parent, false))

        else -> {
            ErrorReporter.report(Throwable("No Adjective ViewHolder for viewType=$viewType"))
            VoteTitleHolder(LayoutInflater.from(parent.context).inflate(R.layout.topic_vote_item_title, parent, false))
        }
    }

    /**
     * Gathers the option ids of selected rows whose voteId equals topicId. Returns null when no
     * row matches, but an empty list when the matching rows all lack an option id.
     */
    private fun collectOptionIds(topicId: Long, list : ArrayList<TopicVoteItem>): ArrayList<Long>? {
        var result : ArrayList<Long>? = null
        val size = list.size
        for(i in 0 until size) {
            val item = list[i]
            if(item.isSelected && item.voteId == topicId) {
                if(result == null) {
                    result = ArrayList<Long>()
                }
                item.option?.id?.let {
                    result.add(it)
                }
            }
        }
        return result
    }

    fun submitVote(topicId: Long, voteEntityWrapperList : ArrayList<TopicVoteItem>, callback: TopicRequests.VoteCallback) {
        val selectedIds = collectOptionIds(topicId, voteEntityWrapperList)
        // A null list means nothing is selected for this vote, so no request is sent.
        selectedIds?.let {
            TopicRequests.vote(topicId, 1, selectedIds, callback)
        }
    }

    // Selected options change from 0 to 1 and vice versa.
    fun toggleSelection(position: Int, adapter: VoteAdapter) {
        if (adapter.itemCount <= position) {
            return
        }

        val targetItem = adapter.getItemAt(position)
        targetItem?.let {
            // Read before the walks below, because radio mode clears every option row of the vote,
            // the target included; toggling this saved value lets a second tap on a selected radio
            // option unselect it.
            val currentSelected = targetItem.isSelected
            val group = adapter.items
            val isRadio = targetItem.voteType == 1

            // walk back to the title of this vote
            var start = position
            while (start >= 0
                    && group[start].voteId == targetItem.voteId
                    && group[start].viewType != 1) {
                if (isRadio) {
                    group[start].isSelected = false
                }
                start--
            }
            start += 1

            // walk forward to the vote action or comment guide
            var end = position
            while (end < group.size
                    && group[end].voteId == targetItem.voteId
                    && group[end].viewType != 5
                    && group[end].viewType != 10) {
                if (isRadio) {
                    group[end].isSelected = false
                }
                end++
            }

            targetItem.isSelected = !currentSelected
            adapter.notifyItemRangeChanged(start, end - start)
        }
    }

    /**
     * Sends a statistics event and posts a TopicActionEvent on the default EventBus; result and
     * comment guide rows call this on tap.
     */
    fun reportVoteEvent() {
        StatisticManager.sendEvent(TopicEvent())
        EventBus.getDefault().post(TopicActionEvent())
    }
}

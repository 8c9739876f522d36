/*
 * Backs the vote list. items holds TopicVoteItem rows, and each row's viewType picks the holder
 * that VoteItemFactory builds. replaceItems swaps the whole list and redraws it. Binding a row
 * also sends at most one show event per voteId, and only for items flagged for impression.
 */
package com.ss.android.application.article.detail.newdetail.topic.vote

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.topic.event.TopicVoteShowEvent
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteItem
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.event.StatisticManager
import java.util.LinkedHashSet

class VoteAdapter : RecyclerView.Adapter<VoteItemHolder>() {

    /**
     * This list is public so holders can read and change it. VoteActionHolder changes its elements
     * in place and then calls replaceItems.
     */
    val items: ArrayList<TopicVoteItem> = ArrayList()

    var selectedId: Long? = null
    var impressionId: String? = null
    /**
     * Holds the voteIds already reported. replaceItems never clears it, so a vote bound again
     * after a reload is not reported a second time.
     */
    private val reportedIds: MutableSet<Long> = LinkedHashSet()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): VoteItemHolder {
        return VoteItemFactory.createViewHolder(parent, viewType, this)
    }

    override fun getItemViewType(position: Int): Int {
        // A position past the end reports an error and returns -1, which VoteItemDecoration treats
        // as a row with no divider.
        return if (itemCount > position ) {
            items[position].viewType
        } else {
            ErrorReporter.report(Throwable("Take it Easy!"))
            -1
        }
    }

    override fun onBindViewHolder(holder: VoteItemHolder, position: Int) {
        if (itemCount > position ) {
            holder.bindItem(items[position], position)
            reportImpression(items[position])
        }
    }

    override fun getItemCount(): Int = items.size

    fun getItemAt(position: Int): TopicVoteItem? =
        if (itemCount > position) items[position] else null

    fun replaceItems(data: List<TopicVoteItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    private fun reportImpression(voteItem: TopicVoteItem) {
        // Only impressionFlag 1 counts. For example, two flagged rows with the same voteId produce
        // one TopicVoteShowEvent.
        if (voteItem.impressionFlag == 1 && !reportedIds.contains(voteItem.voteId)) {
            reportedIds.add(voteItem.voteId)
            StatisticManager.sendEvent(TopicVoteShowEvent())
        }
    }
}

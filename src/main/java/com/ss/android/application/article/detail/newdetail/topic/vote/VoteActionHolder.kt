/*
 * Handles the vote button row of a vote list. A tap submits the vote for the bound item's voteId
 * through VoteItemFactory, passing the adapter's full item list. The callback toggles a loading
 * state on the button and reports success or failure with the adapter's selectedId and
 * impressionId. On success it marks the matching option rows as voted and copies the counts from
 * the server result. It also switches those rows to their result view types and drops this vote's
 * rows of types 5 and 9 before replacing the adapter contents.
 */
package com.ss.android.application.article.detail.newdetail.topic.vote

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.ss.android.application.app.topic.event.TopicVoteResultEvent
import com.ss.android.application.article.detail.newdetail.topic.TopicRequests
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteEntity
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteItem
import com.ss.android.article.whatshot.R
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.ViewUtils

class VoteActionHolder(itemView: View,
                       private val adapter: VoteAdapter) : VoteItemHolder(itemView),
    View.OnClickListener {

    private val voteButton: TextView =
        itemView.findViewById(R.id.topic_vote_action_item_vote_btn)
    private val loadingProgress: CircularProgressView =
        itemView.findViewById(R.id.topic_vote_action_item_loading_progress)

    /**
     * This stays null until bindItem receives a non-null item, and a tap before that does nothing.
     */
    private var voteItem: TopicVoteItem? = null

    init {
        itemView.setOnClickListener(this)
    }

    private fun getItemContext() = itemView.context

    /**
     * A null item leaves the previous item and background in place.
     */
    override fun bindItem(voteItem: TopicVoteItem?, position: Int) {
        if (voteItem != null) {
            this.voteItem = voteItem
            setItemBackground(voteItem.viewType)
        }
    }

    override fun onClick(v: View?) {
        this.voteItem?.let { submitVote(it.voteId) }
    }

    private fun submitVote(itemId: Long) {
        // With no network the vote is not sent and only a toast appears, so no loading state or
        // statistic follows.
        if (getItemContext() != null && !NetworkUtils.isNetworkAvailable(getItemContext())) {
            ToastUtils.show(R.string.no_network, Toast.LENGTH_SHORT)
            return
        }
        // This is the adapter's own list, not a copy, so the success callback changes its elements
        // in place before it builds the filtered replacement.
        val items = adapter.items

        VoteItemFactory.submitVote(itemId, items, object : TopicRequests.VoteCallback {
            override fun onVoteStart() {
                setLoading(true)
            }

            override fun onVoteError(error: String) {
                setLoading(false)
                ToastUtils.show(getItemContext().getString(R.string.network_error), Toast.LENGTH_SHORT)
                trackVote(false, adapter.selectedId ?: 0L)
            }

            override fun onVoteSuccess(result: TopicVoteEntity) {
                setLoading(false)
                trackVote(true, adapter.selectedId ?: 0L)
                // Only rows of this vote with types 2, 3, 4 or 10 are touched. Types 2, 3 and 4
                // become 6, 7 and 8, while type 10 keeps its type but is still marked voted.
                val voteItems = items.asSequence().filter {
                    it.voteId == itemId && it.viewType in listOf(2, 4, 3, 10)
                }
                voteItems.forEach {
                    it.isVoted = true
                    // If the result holds several options with the same id, the last one wins. A
                    // row with no matching option is marked voted but keeps its counts and type.
                    result.options.lastOrNull{ r -> r.id == it.option?.id }?.let { voteResult ->
                        it.option?.voteCount = voteResult.voteCount
                        it.option?.votePercent = voteResult.votePercent
                        it.option?.voteStatus = voteResult.voteStatus
                        it.option?.voteCount = voteResult.voteCount
                        it.viewType = when (it.viewType) {
                            2 -> 6
                            3 -> 7
                            4 -> 8
                            else -> it.viewType
                        }
                    }

                }

                // This keeps every row of other votes and drops this vote's rows of type 5 or 9.
                // For example, rows of types 2, 3 and 5 for this vote end up as 6 and 7 after the
                // mapping above.
                val newItems = items.filter { it.voteId != itemId || it.viewType != 5 && it.viewType != 9 }

                // An empty filtered list leaves the adapter's list as it is, with its elements
                // already changed and no refresh.
                if (newItems.isNotEmpty()) {
                    adapter.replaceItems(newItems)
                }
            }
        })


    }

    /**
     * The button text is cleared while loading so the spinner shows alone. Disabling both the
     * button and the row blocks a second tap until the callback ends.
     */
    private fun setLoading(loading: Boolean) {
        if (loading) {
            voteButton.text = ""
            ViewUtils.updateVisibility(loadingProgress, View.VISIBLE)
        } else {
            voteButton.text = getItemContext().getText(R.string.topic_vote_action)
            ViewUtils.updateVisibility(loadingProgress, View.GONE)
        }

        voteButton.isEnabled = !loading
        itemView.isEnabled = !loading
    }

    private fun trackVote(success: Boolean, trackId: Long) {
        val event = TopicVoteResultEvent().apply {
            setTrackId(trackId.toString())
            // A null impression id is sent as "0".
            setImprId(adapter.impressionId ?: "0")
            setResult(if (success) "success" else "fail")
        }
        StatisticManager.sendEvent(event)

    }

    /**
     * Every vote button row uses this same background, whatever its type.
     */
    override fun getItemBackground(type: Int): Int {
        return R.drawable.bg_topic_vote_last_item
    }

}

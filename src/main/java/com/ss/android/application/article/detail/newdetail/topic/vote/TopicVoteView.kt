/*
 * Shows a topic's vote as a vertical list inside this layout. Construction inflates the layout and
 * wires a VoteAdapter and a VoteItemDecoration to the list. bindVote turns a VoteModule into rows
 * through VoteItemFactory. It also hands the adapter the track and impression ids that the vote
 * button rows later report in their statistics. The whole view hides itself when the factory
 * yields no rows.
 */
package com.ss.android.application.article.detail.newdetail.topic.vote

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicModules
import com.ss.android.article.whatshot.R
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

class TopicVoteView : ConstraintLayout {

    private var recyclerView: RecyclerView? = null
    private var adapter: VoteAdapter? = null
    private var headerText: SSTextView? = null
    /**
     * reportVotingShown builds this from the caller's helper, tagged with this class name and
     * show_part=voting.
     */
    private var statEvent: EventParamHelper? = null

    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attrs,
        defStyle
    ) {
        initViews()
    }

    private fun initViews() {
        inflate(context, R.layout.topic_vote_layout, this)
        // Set at construction, so the view spans the parent's width and wraps its content height
        // unless the parent replaces these params.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        recyclerView = findViewById(R.id.vote_recycle_view)
        headerText = findViewById(R.id.topic_vote_header_text)
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = VoteAdapter()
        recyclerView?.adapter = adapter
        recyclerView?.addItemDecoration(VoteItemDecoration(context))
    }

    fun reportVotingShown(srcEvent: EventParamHelper) {
        statEvent =
            EventParamHelper(srcEvent, TopicVoteView::class.java.name)
        statEvent?.put("show_part", "voting")
    }

    fun bindVote(vote: TopicModules.VoteModule, trackId: Long, imprId: String?) {
        val voteItems = VoteItemFactory.getVoteItems(vote)
        if (voteItems.isNotEmpty()) {
            headerText?.text = vote.title
            // trackId becomes the adapter's selectedId, which VoteActionHolder reports in vote
            // result events, sending 0 when it is null.
            adapter?.selectedId = trackId
            adapter?.impressionId = imprId
            adapter?.replaceItems(voteItems)
            ViewUtils.setVisibility(this, View.VISIBLE)
        } else {
            ViewUtils.setVisibility(this, View.GONE)
        }

    }


}

/*
 * Wraps a vote module as a topic item: bind builds a TopicVoteView, reports that voting was shown
 * and binds the module with the host's topic id and impression data, and createView then hands
 * that view out.
 */
package com.ss.android.application.article.detail.newdetail.topic.vote

import android.content.Context
import android.view.View
import com.ss.android.application.article.detail.newdetail.topic.TopicHost
import com.ss.android.application.article.detail.newdetail.topic.TopicItemHolder
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicModules
import com.ss.android.framework.statistic.article.EventParamHelper

class TopicVoteHolder(data: TopicModules.VoteModule) :
        TopicItemHolder<TopicModules.VoteModule>(data) {

    private var voteView: TopicVoteView? = null

    /**
     * Returns null until bind has run, so bind must be called first.
     */
    override fun createView(): View? {
        return voteView
    }

    override fun bind(context: Context, presenter: TopicHost, srcEvent: EventParamHelper) {
        voteView = TopicVoteView(context).apply {
            reportVotingShown(srcEvent)
            bindVote(item, presenter.getTopicId(), presenter.topicImpr)
        }
    }
}

/*
 * Wraps a feed module as a topic item whose view is a timeline view, built fresh on each bind and
 * handed out by createView.
 */
package com.ss.android.application.article.detail.newdetail.topic.timeline

import android.content.Context
import android.view.View
import com.ss.android.application.article.detail.newdetail.topic.TopicHost
import com.ss.android.application.article.detail.newdetail.topic.TopicItemHolder
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicModules
import com.ss.android.framework.statistic.article.EventParamHelper

class TopicTimelineItem(data: TopicModules.FeedModule) : TopicItemHolder<TopicModules.FeedModule>(data) {
    private lateinit var view: TopicTimelineView

    /**
     * Only returns what bind built; before any bind the lateinit view is unassigned and this
     * throws.
     */
    override fun createView(): View {
        return view
    }

    override fun bind(context: Context, presenter: TopicHost, srcEvent: EventParamHelper) {
        view = TopicTimelineView(context)
        view.bindPresenter(presenter, srcEvent)
        view.bindData(item)
    }
}

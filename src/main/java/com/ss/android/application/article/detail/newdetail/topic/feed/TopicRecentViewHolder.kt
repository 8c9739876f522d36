/*
 * Holds a feed module for the topic page and shows it through a TopicRecentView, which bind
 * creates fresh and binds on each call.
 */
package com.ss.android.application.article.detail.newdetail.topic.feed

import android.content.Context
import android.view.View
import com.ss.android.application.article.detail.newdetail.topic.TopicHost
import com.ss.android.application.article.detail.newdetail.topic.TopicItemHolder
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicModules.FeedModule
import com.ss.android.framework.statistic.article.EventParamHelper

class TopicRecentViewHolder(data: FeedModule) : TopicItemHolder<FeedModule>(data) {
    private lateinit var mView: TopicRecentView

    override fun createView(): View {
        // This relies on bind having run first, because mView is assigned only in bind.
        return mView
    }

    override fun bind(context: Context, presenter: TopicHost, srcEvent: EventParamHelper) {
        mView = TopicRecentView(context)
        mView.bindPresenter(presenter, item)
    }

}

/*
 * Wraps a Twitter module as a topic item; bind builds a new Twitter view and gives it the
 * presenter and event parameters, then the module data.
 */
package com.ss.android.application.article.detail.newdetail.topic.twitter

import android.content.Context
import android.view.View
import com.ss.android.application.article.detail.newdetail.topic.TopicHost
import com.ss.android.application.article.detail.newdetail.topic.TopicItemHolder
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicModules
import com.ss.android.framework.statistic.article.EventParamHelper

class TopicTwitterItem(data: TopicModules.TwitterModule) : TopicItemHolder<TopicModules.TwitterModule>(data) {
    private var view: TopicTwitterView? = null

    /**
     * Returns null until bind has run, and the latest view after repeated binds.
     */
    override fun createView(): View? {
        return view
    }

    override fun bind(context: Context, presenter: TopicHost, srcEvent: EventParamHelper) {
        view = TopicTwitterView(context)
        view!!.bindPresenter(presenter, srcEvent)
        view!!.bindData(item)
    }
}

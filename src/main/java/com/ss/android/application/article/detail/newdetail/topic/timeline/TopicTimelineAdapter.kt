/*
 * Keeps the topic article adapter's behaviour but gives every row the timeline item layout.
 */
package com.ss.android.application.article.detail.newdetail.topic.timeline

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.article.detail.newdetail.topic.adapter.TopicArticleAdapter
import com.ss.android.application.article.detail.newdetail.topic.adapter.TopicViewHolder
import com.ss.android.article.whatshot.R

class TopicTimelineAdapter(context: Context) : TopicArticleAdapter(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.topic_timeline_item_layout, parent, false)
        // The view type goes in as the holder's third argument and picks its image or no-image
        // article layout.
        return TopicTimelineViewHolder(view, this, viewType)
    }

}

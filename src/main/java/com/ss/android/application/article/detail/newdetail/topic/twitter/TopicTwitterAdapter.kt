/*
 * Backs the horizontal tweet list: holds a replaceable list of tweets and binds each one to a
 * tweet holder that carries the event parameters set through setEventContext.
 */
package com.ss.android.application.article.detail.newdetail.topic.twitter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.detail.newdetail.topic.TopicHost
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicTweet
import com.ss.android.article.whatshot.R
import com.ss.android.framework.statistic.article.EventParamHelper

class TopicTwitterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val tweets = ArrayList<TopicTweet>()
    private var presenter: TopicHost? = null
    private var srcEvent: EventParamHelper? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.topic_twitter_item_layout,
                parent, false)
        // srcEvent is read when the holder is created, so setEventContext must run before the list
        // lays out; holders created earlier keep a null.
        return TweetViewHolder(view, srcEvent)
    }

    override fun getItemCount(): Int = tweets.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates TweetViewHolder.
        val viewHolder = holder as TweetViewHolder
        val tweet = tweets[position]
        viewHolder.bind(tweet)
    }

    fun setEventContext(presenter: TopicHost, srcEvent: EventParamHelper) {
        this.presenter = presenter
        this.srcEvent = srcEvent
    }

    fun setData(newData: List<TopicTweet>) {
        // Copies the items rather than keeping a reference to the caller's list.
        tweets.clear()
        tweets.addAll(newData)
    }
}

/*
 * Shows one tweet in a RecyclerView row. bind fills the name, @handle, text, optional date line,
 * verified badge and avatar from a TopicTweet, and keeps that tweet for the click handler. A tap
 * anywhere on the row opens the tweet through TopicTwitterUtils. It then sends a click statistic
 * built from the helper passed at construction.
 */
package com.ss.android.application.article.detail.newdetail.topic.twitter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.ss.android.application.app.topic.event.TopicFromTwitterClickEvent
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicTweet
import com.ss.android.article.whatshot.R
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.uilib.base.page.SSCircleImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

@SuppressLint("SetTextI18n")
class TweetViewHolder(
        itemView: View,
        private val statEvent: EventParamHelper?
) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    private val context: Context = itemView.context
    private val avatarView: SSCircleImageView = itemView.findViewById(R.id.topic_twitter_user_avatar)
    private val userNameView: SSTextView = itemView.findViewById(R.id.topic_twitter_user_name)
    private val userTagView: SSTextView = itemView.findViewById(R.id.topic_twitter_user_tag)
    private val contentView: SSTextView = itemView.findViewById(R.id.topic_twitter_content)
    private val dateView: SSTextView = itemView.findViewById(R.id.topic_twitter_date)

    /**
     * Only bind sets this, so bind must run before the row can be clicked, because onClick reads
     * it without a check.
     */
    private lateinit var tweet: TopicTweet

    /**
     * The certification drawable is created on first use, so a holder that never shows a verified
     * user never loads it. Each holder keeps its own instance.
     */
    private val certificationIconLazy = lazy {
        VectorDrawableCompat.create(
                itemView.resources,
                R.drawable.vector_tw_certification,
                null
        )
    }

    private val certificationIcon by certificationIconLazy

    init {
        itemView.setOnClickListener(this)
    }

    fun bind(tweet: TopicTweet) {
        this.tweet = tweet

        userNameView.text = tweet.user.name
        userTagView.text = "@${tweet.user.screenName}"
        contentView.text = tweet.content

        // An empty string from formatTime hides the date line, so the row never shows the bare
        // "Twitter ·" prefix with no time.
        val timeText = TopicTwitterUtils.formatTime(tweet.createTime)
        if (timeText.isEmpty()) {
            ViewUtils.setVisibility(dateView, View.GONE)
        } else {
            ViewUtils.setVisibility(dateView, View.VISIBLE)
            dateView.text = "Twitter  ·  $timeText"
        }

        // This runs on every bind, including with null, so a recycled row that showed the badge
        // for a verified user loses it for an unverified one.
        userNameView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                if (tweet.user.isVerified) certificationIcon else null,
                null
        )

        // The placeholder resource is set on the avatar view before the avatar URL is passed to
        // load.
        avatarView.placeholder(R.drawable.default_simple_image_holder_listpage).load(tweet.user.avatarUrl)
    }

    override fun onClick(v: View?) {
        TopicTwitterUtils.openTwitter(context, tweet.id, tweet.user.screenName)
        StatisticManager.sendEvent(TopicFromTwitterClickEvent(statEvent))
    }

    companion object
}

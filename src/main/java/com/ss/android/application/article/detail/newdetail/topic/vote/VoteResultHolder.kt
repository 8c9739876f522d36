/*
 * Binds a result row of a voted vote: option title, voter count, percent text and a progress bar
 * animated from zero to the option's rate. Each bind that has a rate makes a new animator, and the
 * bar's view tag records the last animator started, so the animation plays once per new animator
 * and not again on a bind that made none. Tapping the row only reports a vote event.
 */
package com.ss.android.application.article.detail.newdetail.topic.vote

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteItem
import com.ss.android.article.whatshot.R
import com.ss.android.framework.statistic.ErrorReporter

class VoteResultHolder(itemView: View) :
        VoteItemHolder(itemView),
        View.OnClickListener {

    private val rateBar = itemView.findViewById<ProgressBar>(R.id.topic_vote_result_item_vote_rate)
    private val titleText: TextView = itemView.findViewById(R.id.topic_vote_result_item_option_title)
    private val countText: TextView = itemView.findViewById(R.id.topic_vote_result_item_vote_count)
    private val percentText: TextView = itemView.findViewById(R.id.topic_vote_result_item_vote_percent)

    private var animator: ObjectAnimator? = null
    private var item: TopicVoteItem? = null

    private val context: Context get() = itemView.context

    init {
        itemView.setOnClickListener(this)
    }

    override fun bindItem(item: TopicVoteItem?, position: Int) {
        item?.let {
            this.item = item

            // set progress
            item.option?.rate?.let {
                // The rate is read on a 0-100 scale.
                rateBar.max = 100
                // A new animator is created for each bind that has a rate, so it ends at this
                // option's value.
                animator?.cancel(); animator = ObjectAnimator.ofInt(rateBar, "progress", 0, it.toInt())
            }

            // set option title
            titleText.text = item.option?.title?.trim()

            // set voter count
            val number = item.option?.voteCount ?: 0
            // Only counts above one take the plural string, so 0 and 1 both use the singular form.
            val titleRes = if(number > 1) {
                R.string.topic_vote_option_voter_count_plural
            } else {
                R.string.topic_vote_option_voter_count
            }
            countText.text = String.format(context.getString(titleRes), "$number")

            percentText.text = item.option?.percentText?.trim() ?: ""

            setItemBackground(item.viewType)
        }

        // add progress animation
        if(rateBar.getTag(R.id.view_animation_value_tag) != animator) {
            animator?.let {
                it.duration = 500
                it.start()
            }
            rateBar.setTag(R.id.view_animation_value_tag, animator)
        }
    }

    /**
     * Relies on bindItem setting item before setItemBackground runs, since the last-result case
     * reads commentGuide.
     */
    override fun getItemBackground(viewType: Int): Int {
        return when (viewType) {
            // first result
            6 -> R.drawable.bg_topic_vote_first_item
            // middle result
            7 -> R.drawable.bg_topic_vote_middle_item
            // last result
            8 -> {
                if (this.item?.commentGuide == 1) {
                    // a comment guide follows, so the last result keeps the middle background
                    R.drawable.bg_topic_vote_middle_item
                } else {
                    R.drawable.bg_topic_vote_last_item
                }
            }
            else -> {
                ErrorReporter.report(Throwable("Not Adjective ViewType!"))
                R.drawable.bg_topic_vote_middle_item
            }
        }
    }

    override fun onClick(view: View?) {
        VoteItemFactory.reportVoteEvent()
    }
}

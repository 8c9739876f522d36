package com.ss.android.application.article.detail.newdetail.topic.entity

/**
 * One row of the vote list (1 title, 2 to 4 options, 5 vote action, 6 to 8 results, 9 divider,
 * 10 comment guide) with the vote it belongs to and its option.
 */
class TopicVoteItem(
    var viewType: Int,
    var isVoted: Boolean,
    val voteId: Long = 0,
    val title: String? = null,
    val voteType: Int = 0,
    val option: TopicVoteOption? = null,
    var isSelected: Boolean = false,
    val commentGuide: Int = 0,
    val voteGuideText: String? = null,
    val votedGuideText: String? = null
) {
    /** The title row stands for the vote when its showing is counted. */
    val impressionFlag: Int
        get() = if (viewType == 1) 1 else 0
}

/*
 * A statistics event with no fields of its own, whose only content is its tag name,
 * topic_vote_show.
 */
package com.ss.android.application.app.topic.event

import com.ss.android.framework.statistic.event.BaseStatisticEvent

class TopicVoteShowEvent : BaseStatisticEvent() {
  override fun getTagName(): String {
    return "topic_vote_show"
  }
}

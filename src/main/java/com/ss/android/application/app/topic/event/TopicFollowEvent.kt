/*
 * Sends the same parameters as TopicImpressionEvent, reported under the name topic_follow.
 */
package com.ss.android.application.app.topic.event

import com.ss.android.framework.statistic.article.EventParamHelper

// topic_follow 关注话题
class TopicFollowEvent(helper: EventParamHelper?) : TopicImpressionEvent(helper) {

  override fun getTagName(): String {
    return "topic_follow"
  }
}

package com.ss.android.application.app.topic.event

import com.ss.android.framework.statistic.article.EventParamHelper

// topic_unfollow 取消关注话题
class TopicUnfollowEvent(helper: EventParamHelper?) : TopicImpressionEvent(helper) {

  /**
   * Same parameters as TopicImpressionEvent; only the reported event name differs.
   */
  override fun getTagName(): String {
    return "topic_unfollow"
  }

}

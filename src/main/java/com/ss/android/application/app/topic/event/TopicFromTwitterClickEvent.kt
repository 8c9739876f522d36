/*
 * Reuses TopicFromTwitterShowEvent's helper parameters, reported under the name
 * topic_from_twitter_click.
 */
package com.ss.android.application.app.topic.event

import com.ss.android.framework.statistic.article.EventParamHelper

//topic_from_twitter_click 推文来源话题插卡
class TopicFromTwitterClickEvent(helper: EventParamHelper?) : TopicFromTwitterShowEvent(helper) {

  override fun getTagName(): String {
    return "topic_from_twitter_click"
  }
}

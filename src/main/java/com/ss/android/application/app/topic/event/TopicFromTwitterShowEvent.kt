/*
 * Builds the topic_from_twitter_show event entirely from helper parameters. It declares no fields
 * or setters, so whatever buildMap collects is all it reports, and TopicFromTwitterClickEvent
 * inherits the same constructor.
 */
package com.ss.android.application.app.topic.event

import com.ss.android.framework.statistic.event.BaseStatisticEvent
import com.ss.android.framework.statistic.event.PageEvents
import com.ss.android.framework.statistic.article.EventParamHelper

// topic_from_twitter_show 推文来源话题插卡
open class TopicFromTwitterShowEvent : BaseStatisticEvent {

  constructor(helper: EventParamHelper?){
    if (helper != null) {
      combineMapV3(buildMap(helper))
    }
  }

  private fun buildMap(helper: EventParamHelper?): Map<String, Any>? {
    helper ?: return null
    // Eight keys, including position and group_id, which the topic detail and impression events do
    // not collect.
    val map = mutableMapOf<String, Any>()
    PageEvents.putParam(helper, map, "view_tab")
    PageEvents.putParam(helper, map, "enter_from")
    PageEvents.putParam(helper, map, "category_name")
    PageEvents.putParam(helper, map, "impr_id")
    PageEvents.putParam(helper, map, "topic_id")
    PageEvents.putParam(helper, map, "topic_click_by")
    PageEvents.putParam(helper, map, "position")
    PageEvents.putParam(helper, map, "group_id")
    return map
  }

  override fun getTagName(): String {
    return "topic_from_twitter_show"
  }
}

/*
 * Stay event for the topic detail page. It passes null to the parent so the parent's map step is
 * skipped, then copies helper values through the inherited setters and adds a duration.
 */
package com.ss.android.application.app.topic.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.article.EventParamHelper

// topic_detail_stay 话题详情页停留
class TopicDetailStayEvent(helper: EventParamHelper?) : TopicDetailEnterEvent(null) {

  @SerializedName("duration")
  private var mDuration: Long? = null

  /**
   * A missing string defaults to "" and topic_class defaults to -1. A null helper sets every field
   * to null.
   */
  init {
    setViewTab(helper?.get("view_tab", ""))
    setEnterFrom(helper?.get("enter_from", ""))
    setImprId(helper?.get("impr_id", ""))
    setTopicId(helper?.get("topic_id", ""))
    setCategoryName(helper?.get("category_name", ""))
    setTopicClickBy(helper?.get("topic_click_by", ""))
    setTopicClass(helper?.get("topic_class", -1))
  }

  fun setDuration(duration: Long?) {
    mDuration = duration
  }

  override fun getTagName(): String {
    return "topic_detail_stay"
  }

}

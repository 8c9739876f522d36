/*
 * Carries the topic_click statistic event. Callers fill its fields through the setters, and each
 * @SerializedName gives the key the field is reported under, so Kotlin names differ from the keys
 * (topicClickBy becomes topic_click_by).
 */
package com.ss.android.application.app.topic.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.BaseStatisticEvent

class TopicClickEvent : BaseStatisticEvent() {
  @SerializedName("view_tab")
  private var viewTab: String? = null
  @SerializedName("enter_from")
  private var enterFrom: String? = null
  @SerializedName("category_name")
  private var categoryName: String? = null
  @SerializedName("impr_id")
  private var imprId: String? = null
  @SerializedName("topic_id")
  private var topicId: String? = null
  @SerializedName("topic_click_by")
  private var topicClickBy: String? = null
  /**
   * Nullable Int instead of Int, so a class that is never set stays null rather than becoming 0.
   */
  @SerializedName("topic_class")
  private var topicClass: Int? = null

  fun setViewTab(viewTab: String?) {
    this.viewTab = viewTab
  }

  fun setEnterFrom(enterFrom: String?) {
    this.enterFrom = enterFrom
  }

  fun setCategoryName(categoryName: String?) {
    this.categoryName = categoryName
  }

  fun setImprId(imprId: String?) {
    this.imprId = imprId
  }

  fun setTopicId(topicId: String?) {
    this.topicId = topicId
  }

  fun setTopicClickBy(topicClickBy: String?) {
    this.topicClickBy = topicClickBy
  }

  fun setTopicClass(topicClass: Int?) {
    this.topicClass = topicClass
  }

  /**
   * Name under which this event is reported.
   */
  override fun getTagName(): String {
    return "topic_click"
  }

}

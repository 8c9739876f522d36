/*
 * Base event for topic impressions, also extended by the follow and unfollow events. The
 * constructor takes only impr_id, topic_id and topic_class from the helper. view_tab, enter_from
 * and topic_type reach the event only through their setters.
 */
package com.ss.android.application.app.topic.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.BaseStatisticEvent
import com.ss.android.framework.statistic.event.PageEvents
import com.ss.android.framework.statistic.article.EventParamHelper

//topic_impression
open class TopicImpressionEvent: BaseStatisticEvent {

  @SerializedName("view_tab")
  private var viewTab: String? = null

  @SerializedName("enter_from")
  private var enterFrom: String? = null

  @SerializedName("impr_id")
  private var imprId: String? = null

  @SerializedName("topic_id")
  private var topicId: String? = null

  @SerializedName("topic_type")
  private var topicType: String? = null

  @SerializedName("topic_class")
  private var topicClass: Int? = null

  /**
   * With a null helper nothing is merged, and only the values set through setters are reported.
   */
  constructor(helper: EventParamHelper?) {
    if (helper != null) {
      combineMapV3(buildMap(helper))
    }
  }

  fun setImprId(imprId: String?) {
    this.imprId = imprId
  }

  fun setTopicId(topicId: String?) {
    this.topicId = topicId
  }

  fun setTopicType(topicType: String?) {
    this.topicType = topicType
  }

  fun setEnterFrom(enterFrom: String?) {
    this.enterFrom = enterFrom
  }

  fun setTopicClass(topicClass: Int?) {
    this.topicClass = topicClass
  }

  fun setViewTab(viewTab: String?) {
    this.viewTab = viewTab
  }

  private fun buildMap(helper: EventParamHelper?): Map<String, Any> {
    // Unlike the sibling events, a null helper yields an empty map rather than null. The
    // constructor's own null check means this path is not reached from there.
    val map = mutableMapOf<String, Any>()
    helper ?: return map
    PageEvents.putParam(helper, map, "impr_id")
    PageEvents.putParam(helper, map, "topic_id")
    PageEvents.putParam(helper, map, "topic_class")
    return map
  }

  override fun getTagName(): String {
    return "topic_impression"
  }
}

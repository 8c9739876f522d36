/*
 * Records entry into the topic detail page as topic_detail_enter. Values arrive two ways: the
 * constructor pulls seven keys from an EventParamHelper into a map passed to combineMapV3, and the
 * setters fill the matching annotated fields. The class is open, and TopicDetailStayEvent passes
 * null here and uses the setters instead.
 */
package com.ss.android.application.app.topic.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.BaseStatisticEvent
import com.ss.android.framework.statistic.event.PageEvents
import com.ss.android.framework.statistic.article.EventParamHelper

// topic_detail_enter 话题详情页入口点击
open class TopicDetailEnterEvent : BaseStatisticEvent {

  @SerializedName("view_tab")
  private var mViewTab: String? = null

  @SerializedName("enter_from")
  private var mEnterFrom: String? = null

  @SerializedName("category_name")
  private var mCategoryName: String? = null

  @SerializedName("impr_id")
  private var mImprId: String? = null

  @SerializedName("topic_id")
  private var mTopicId: String? = null

  @SerializedName("topic_click_by")
  private var mClickBy: String? = null

  @SerializedName("topic_class")
  private var mTopicClass: Int? = null

  /**
   * A null helper skips the map step, so every field stays null until a setter runs and nothing
   * from a helper is merged.
   */
  constructor(helper: EventParamHelper?) {
    if (helper != null) {
      combineMapV3(buildMap(helper))
    }
  }

  //region setter
  fun setViewTab(viewTab: String?) {
    mViewTab = viewTab
  }

  fun setEnterFrom(enterFrom: String?) {
    mEnterFrom = enterFrom
  }

  fun setCategoryName(categoryName: String?) {
    mCategoryName = categoryName
  }

  fun setImprId(imprId: String?) {
    mImprId = imprId
  }

  fun setTopicId(topicId: String?) {
    mTopicId = topicId
  }

  fun setTopicClickBy(clickBy: String?) {
    mClickBy = clickBy
  }

  fun setTopicClass(topicClass: Int?) {
    mTopicClass = topicClass
  }
  //endregion

  private fun buildMap(helper: EventParamHelper?): Map<String, Any>? {
    helper ?: return null
    // Each key matches one annotated field's name, and putParam is called once per key in this
    // order.
    val map = mutableMapOf<String, Any>()
    PageEvents.putParam(helper, map, "enter_from")
    PageEvents.putParam(helper, map, "view_tab")
    PageEvents.putParam(helper, map, "category_name")
    PageEvents.putParam(helper, map, "impr_id")
    PageEvents.putParam(helper, map, "topic_id")
    PageEvents.putParam(helper, map, "topic_click_by")
    PageEvents.putParam(helper, map, "topic_class")
    return map
  }

  override fun getTagName(): String {
    return "topic_detail_enter"
  }
}

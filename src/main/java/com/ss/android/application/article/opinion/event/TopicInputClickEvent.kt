/*
 * The topic_input_click event, which records the input type, the query text and a search id. All
 * three are nullable and start as null.
 */
package com.ss.android.application.article.opinion.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.BaseStatisticEvent

class TopicInputClickEvent : BaseStatisticEvent() {

  @SerializedName("input_type") var inputType: String? = null
  @SerializedName("query") var query: String? = null
  @SerializedName("search_id") var searchId: String? = null

  override fun getTagName(): String {
    return "topic_input_click"
  }
}

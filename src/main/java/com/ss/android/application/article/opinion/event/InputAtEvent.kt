/*
 * A statistic event tagged input_at. Gson serializes its three nullable fields as at_type, query
 * and search_id, and any field left unset stays null.
 */
package com.ss.android.application.article.opinion.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.BaseStatisticEvent

/**
 * A user picked from the @ suggestions while typing.
 */
class InputAtEvent : BaseStatisticEvent() {

  @SerializedName("at_type") var atType: String? = null
  @SerializedName("query") var query: String? = null
  @SerializedName("search_id") var searchId: String? = null

  override fun getTagName(): String {
    return "input_at"
  }
}

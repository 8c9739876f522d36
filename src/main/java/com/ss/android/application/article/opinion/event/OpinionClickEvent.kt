/*
 * Open base event carrying click_by and content_type. Its tag name is empty, so each subclass
 * overrides getTagName with its own tag.
 */
package com.ss.android.application.article.opinion.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.BaseStatisticEvent

open class OpinionClickEvent : BaseStatisticEvent() {

  override fun getTagName(): String {
    return ""
  }

  @SerializedName("click_by") var clickBy: String? = null
  @SerializedName("content_type") var contentType: String? = null

}

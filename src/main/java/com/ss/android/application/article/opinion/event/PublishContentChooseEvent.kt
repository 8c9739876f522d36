/*
 * An event tagged publish_content_choose_result that adds a result field to the inherited click
 * fields.
 */
package com.ss.android.application.article.opinion.event

import com.google.gson.annotations.SerializedName

class PublishContentChooseEvent : OpinionClickEvent() {

  override fun getTagName(): String {
    return "publish_content_choose_result"
  }

  @SerializedName("result") var result: String? = null

  @SerializedName("content_source") private var contentSource: String? = null
}

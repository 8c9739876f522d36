package com.ss.android.application.article.opinion.event

import com.google.gson.annotations.SerializedName

class UgcPostResultEvent : OpinionClickEvent() {

  @SerializedName("result") var result: String? = null
  /**
   * Non-null ints defaulting to 1, so they always carry a value, unlike the nullable strings.
   */
  @SerializedName("allow_comment") var allowComment: Int = 1
  @SerializedName("allow_share") var allowShare: Int = 1
  @SerializedName("error_code") var errorCode: String? = null
  @SerializedName("error_msg") var errorMsg: String? = null

  override fun getTagName(): String {
    return "ugc_post_result"
  }
}

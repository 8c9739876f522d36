/*
 * The ugc_post_result event adds the outcome, the comment and share flags, error details and two
 * permissions to the inherited click fields. The last three fields are private and are set only
 * through their setter methods. Those setters take non-null permissions but a nullable failure
 * reason.
 */
package com.ss.android.application.article.opinion.event

import com.google.gson.annotations.SerializedName

class UgcPostResultEvent : OpinionClickEvent() {

  @SerializedName("result") var result: String? = null
  /**
   * Both allow flags are Int rather than Boolean and default to 1.
   */
  @SerializedName("allow_comment") var allowComment: Int = 1
  @SerializedName("allow_share") var allowShare: Int = 1
  @SerializedName("error_code") var errorCode: String? = null
  @SerializedName("error_msg") var errorMsg: String? = null
  /**
   * These stay null until the matching setter runs.
   */
  @SerializedName("user_permission") private var userPermission: Int? = null
  @SerializedName("article_permission") private var articlePermission: Int? = null
  @SerializedName("fail_reason") private var failReason: String? = null

  fun setUserPermission(permission: Int) {
    userPermission = permission
  }

  fun setArticlePermission(permission: Int) {
    articlePermission = permission
  }

  fun setFailReason(reason: String?) {
    failReason = reason
  }

  override fun getTagName(): String {
    return "ugc_post_result"
  }
}

/*
 * Holds an author as parsed by Gson from the JSON keys named in each SerializedName. Every
 * property has a default, so a key missing from the JSON keeps that default.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

data class Author(
  @SerializedName("author_id")
  var authorId: Long = 0,
  @SerializedName("name")
  var name: String? = null,
  @SerializedName("description")
  var description: String? = null,
  @SerializedName("avatar")
  var avatar: BzImage? = null,
  @SerializedName("link")
  var link: String? = null,
  @SerializedName("user_auth_info")
  var authorInfoStr: String? = null,
  @SerializedName("is_followed")
  var isFollowed: Boolean = false,
  @SerializedName("media_label")
  var mediaLabel: String? = null
)

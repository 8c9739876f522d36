/*
 * Holds a content source parsed by Gson, with hand-written equality that compares all six fields.
 * hashCode combines the same six fields, so equal instances hash alike. toString prints the fields
 * under labels that differ from the field names, for example sourceId for source_id.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

class Source(
  @SerializedName("description")
  var description: String? = "",
  @SerializedName("icon_url")
  var icon_url: String? = "",
  @SerializedName("source_id")
  var source_id: Long = 0,
  @SerializedName("source_name")
  var source_name: String = "",
  @SerializedName("user_subscription")
  var subscribed: Int = 0,
  @SerializedName("user_auth_info")
  var auth_infos: String? = ""
) {
  override fun toString(): String {
    return "[description: $description, " +
      "iconUrl: $icon_url, " +
      "sourceId: $source_id, " +
      "sourceName: $source_name, " +
      "hasSubscribed: $subscribed, " +
      "user_auth_info: $auth_infos" +
      "]"
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (other !is Source) return false

    return this.description == other.description &&
      this.icon_url == other.icon_url &&
      this.source_id == other.source_id &&
      this.source_name == other.source_name &&
      this.subscribed == other.subscribed &&
      this.auth_infos == other.auth_infos

  }

  override fun hashCode(): Int {
    // Null strings contribute 0. Each step multiplies the running value by 31 before adding the
    // next field's hash. For example, if every earlier term is 0 and subscribed is 2, result is 2
    // after that step and ends as 62 plus the auth_infos hash.
    var result = description?.hashCode() ?: 0
    result = 31 * result + (icon_url?.hashCode() ?: 0)
    result = 31 * result + source_id.hashCode()
    result = 31 * result + source_name.hashCode()
    result = 31 * result + subscribed
    result = 31 * result + (auth_infos?.hashCode() ?: 0)
    return result
  }
}

/*
 * Describes one banner parsed from JSON by Gson. refreshInterval and id are nullable Ints, so a
 * missing key leaves them null rather than zero.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

data class Banner(
  @SerializedName("banner_click_url")
  var banner_click_url: String? = null,
  @SerializedName("banner_image")
  var banner_image: BzImage? = null,
  @SerializedName("refresh_interval")
  var refreshInterval: Int? = null,
  @SerializedName("id")
  var id: Int? = null,
  @SerializedName("title")
  var title: String? = null
)

/*
 * Wraps the banners array of a response, which stays null when that key is absent.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

data class BannerResult(
    @SerializedName("banners")
    var banners: List<Banner>? = null
)

/*
 * Holds a feed card's title, web and open URLs and image, mapped from JSON keys by Gson
 * annotations.
 */
package com.ss.android.application.article.feed

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.image.ImageModel

data class FeedH5CardModel(
        @SerializedName("title") val title: String?,
        @SerializedName("h5_url") val h5Url: String?,
        @SerializedName("open_url") val openUrl: String?,
        @SerializedName("image") val image: ImageModel?)

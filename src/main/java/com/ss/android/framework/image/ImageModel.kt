package com.ss.android.framework.image

import com.google.gson.annotations.SerializedName

/**
 * An image's address and size as a card's JSON gives them.
 */
class ImageModel(
    @SerializedName("url") val url: String?,
    @SerializedName("width") val width: Int = 0,
    @SerializedName("height") val height: Int = 0
)

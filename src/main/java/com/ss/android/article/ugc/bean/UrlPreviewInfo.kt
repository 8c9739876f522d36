/*
 * Gson-mapped link preview with an optional title, a thumbnail read from the JSON key "image", and
 * a url.
 */
package com.ss.android.article.ugc.bean

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.image.ImageInfo

class UrlPreviewInfo(
    @SerializedName("title")
    private val title: String? = null,

    @SerializedName("image")
    private val thumb: ImageInfo? = null,

    @SerializedName("url")
    private val url: String? = null
)

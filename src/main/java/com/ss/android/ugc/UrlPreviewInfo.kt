/*
 * Link preview that Gson fills from url, image and title. exception is @Transient, so Gson never
 * serializes it, and it alone decides valid.
 */
package com.ss.android.ugc

import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.BzImage

/**
 * 外链预览模型
 */
data class UrlPreviewInfo(
        @SerializedName("url")
        val url: String = "",
        @SerializedName("image")
        val thumb: BzImage? = null,
        @SerializedName("title")
        val title: String = "",
        @Transient
        val exception: Exception? = null
) {
    val valid: Boolean = (exception == null)
}

/*
 * Gson-mapped pair of an id and text, read from the "id" and "text" keys.
 */
package com.ss.android.application.article.ad.model

import com.google.gson.annotations.SerializedName

data class AdDislikeReason(
    @SerializedName("id")
    var mId: Int = 0,

    @SerializedName("text")
    var mText: String? = null
)

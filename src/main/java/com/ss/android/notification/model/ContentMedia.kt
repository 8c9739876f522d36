/*
 * Gson model for a notification's media; only the thumbnail URL is read.
 */
package com.ss.android.notification.model

import com.google.gson.annotations.SerializedName

class ContentMedia {

    @SerializedName("ref_thumb_url")
    private var ref_thumb_url: String? = null

    fun getRefThumbUrl(): String? {
        return ref_thumb_url
    }
}

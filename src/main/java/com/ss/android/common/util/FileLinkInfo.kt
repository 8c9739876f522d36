/*
 * Gson model of an optional file link and a version that defaults to 0.
 */
package com.ss.android.common.util

import com.google.gson.annotations.SerializedName

class FileLinkInfo(
    @SerializedName("file_link")
    val link: String? = null,
    @SerializedName("version")
    private val version: Int? = 0
)

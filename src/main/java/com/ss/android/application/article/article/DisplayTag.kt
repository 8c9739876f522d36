/*
 * Gson-mapped display labels for an article: city, author, content type and platform source, each
 * optional, with icon URLs for the last two; fakeVideoDuration has a constructor default of 0
 * rather than null.
 */
package com.ss.android.application.article.article

import com.google.gson.annotations.SerializedName

data class DisplayTag(
        @SerializedName("city")
        val city:String? = null,
        @SerializedName("author")
        val author:String? = null,
        @SerializedName("fake_video_duration")
        val fakeVideoDuration:Int? = 0,
        @SerializedName("content_type")
        val contentType:String? = null,
        @SerializedName("content_type_icon_url")
        val contentTypeIconUrl:String? = null,
        @SerializedName("platform_source")
        val platformSource:String? = null,
        @SerializedName("platform_source_icon_url")
        val platformSourceIconUrl:String? = null
)

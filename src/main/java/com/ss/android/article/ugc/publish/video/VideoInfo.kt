/*
 * Gson model of an uploaded video; each field maps to a snake_case JSON key. The nested VideoSize
 * holds the cover's uri, resolution text and width and height.
 */
package com.ss.android.article.ugc.publish.video

import com.google.gson.annotations.SerializedName

/** The uploaded video a video post names: its id, title, cover and size. */
data class VideoInfo(
    @SerializedName("video_id") val videoId: String,
    @SerializedName("video_title") val videoTitle: String,
    @SerializedName("cover_info") val coverInfo: VideoSize,
    @SerializedName("video_duration") val videoDuration: Int,
    @SerializedName("video_width") val videoWidth: Int,
    @SerializedName("video_height") val videoHeight: Int
) {
    data class VideoSize(
        @SerializedName("uri") val uri: String,
        @SerializedName("resolution") val resolution: String,
        @SerializedName("width") val width: Int,
        @SerializedName("height") val height: Int
    )
}

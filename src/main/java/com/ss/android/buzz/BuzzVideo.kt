/*
 * Holds video metadata parsed by Gson, and its identity rests on id alone. Only id is a
 * constructor value; everything else is a mutable body property. Because equals and hashCode both
 * use only id, two instances with different URLs, sizes or status still count as equal and
 * collapse into one entry in sets or map keys.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

class BuzzVideo(
    @SerializedName("id")
    val id: String = ""
) {

    @SerializedName("duration")
    var duration: Int = 0

    @SerializedName("url_list")
    var urlList: List<Any>? = null

    @SerializedName("width")
    var width = 0

    @SerializedName("height")
    var height = 0

    @SerializedName("video_share_download_url")
    var videoShareDownloadUrl: String? = null

    @SerializedName("list_play")
    var listPlay: Boolean = false

    @SerializedName("site")
    var site: String? = ""

    @SerializedName("cdn_url")
    var cdnUrl: String? = ""

    @SerializedName("description")
    var description: String? = ""

    @SerializedName("title")
    var title: String? = ""

    @SerializedName("landscape_enabled")
    var landscapeEnabled: Boolean = false

    @SerializedName("type")
    var type: String? = ""

    @SerializedName("video_status")
    var videoStatus: Int? = 1

    @SerializedName("immersive")
    var immersive: Int? = 0

    @SerializedName("play_times")
    var playTimes: Int = 1

    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else {
            // Any other BuzzVideo with the same id is equal, even when every mutable field
            // differs.
            other is BuzzVideo && this.id == other.id
        }
    }

    override fun hashCode(): Int {
        return this.id.hashCode()
    }

    /**
     * Prints only id, so logs leave out the URLs and all other fields.
     */
    override fun toString(): String {
        return "BuzzVideo(id=$id)"
    }

    companion object
}

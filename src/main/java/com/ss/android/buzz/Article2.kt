package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

/**
 * A post of the buzz feed as the server sends it (also the root of a repost): its media, author,
 * video, poll and the logging fields sent back with events.
 */
class Article2 {
    @SerializedName("article_class")
    var articleClass: String = ""
    @SerializedName("article_sub_class")
    var articleSubClass: String = ""
    @SerializedName("group_id")
    var groupId: Long = 0
    @SerializedName("media_id")
    var mediaId: Long = 0
    @SerializedName("media_name")
    var mediaName: String? = null
    @SerializedName("author")
    var author: Author? = null
    @SerializedName("link")
    var link: String? = null
    @SerializedName("video")
    var video: BuzzVideo? = null
    @SerializedName("enable_video_share_download")
    var enableVideoShareDownload: Boolean = false
    @SerializedName("root_item")
    var rootArticle: Article2? = null
    @SerializedName("repost_level")
    var repostLevel: Int = 0
    @SerializedName("root_vote")
    var rootVote: Poll? = null
    @SerializedName("log_pb")
    var logPb: String? = null
    @SerializedName("log_extra")
    var logExtra: String? = null

    /** The name and avatar a share of this post shows: its author's, else its media name. */
    fun buildShareRichTitle(itemType: Int, articleClass: String?): Pair<String?, String?> {
        val name = author?.name ?: mediaName
        return Pair(name, author?.avatar?.getFirstUrl())
    }
}

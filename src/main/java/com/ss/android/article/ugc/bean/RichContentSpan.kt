/*
 * Gson-mapped span over a range of rich content, given as a start offset and length, with an
 * integer type code and an optional forum id, mentioned user id and URL preview.
 */
package com.ss.android.article.ugc.bean

import com.google.gson.annotations.SerializedName

class RichContentSpan(
    @SerializedName("start")
    private val start: Int = 0,
    @SerializedName("length")
    private val length: Int = 0,
    @SerializedName("type")
    private val type: Int = 0,
    @SerializedName("forum_id")
    private val forumId: Long? = null,
    @SerializedName("mention_user_id")
    private val mention_user_id: Long? = null,
    @SerializedName("url_preview")
    private val urlPreviewInfoInPost: UrlPreviewInfo? = null
)

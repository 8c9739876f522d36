/*
 * Holds the fields of one comment publish request, which the toJson extension serializes. The
 * private extraInfo is not reachable from that extension.
 */
package com.ss.android.commentcore.compose.model

import com.ss.android.article.ugc.bean.RichContentSpan
import org.json.JSONObject

internal class CommentPublishInfo(
        val groupId: Long,
        val itemId: Long,
        val content: String,
        val replyToCommentId: Long,
        val videoId: String,
        private val extraInfo: JSONObject?,
        val richContents: List<RichContentSpan>?,
        val imageInfo: JSONObject?
)

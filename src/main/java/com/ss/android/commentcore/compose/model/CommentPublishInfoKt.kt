/*
 * Serializes a CommentPublishInfo into the JSON body used to post a comment. group_id and item_id
 * are always written. Every other key is written only when its value is non-empty, non-zero or
 * non-null.
 */
package com.ss.android.commentcore.compose.model

import android.text.TextUtils
import com.ss.android.utils.toJsonArray
import com.ss.android.utils.toJsonObject
import org.json.JSONArray
import org.json.JSONObject

internal fun CommentPublishInfo.toJson(): JSONObject {
    return JSONObject().apply {
        put("group_id", groupId)
        put("item_id", itemId)
        if (!TextUtils.isEmpty(content)) {
            put("text", content)
        }
        // WriteCommentModel passes 0 when there is no reply comment, so a plain comment omits this
        // key.
        if (replyToCommentId != 0L) {
            put("reply_to_comment_id", replyToCommentId)
        }
        if (!TextUtils.isEmpty(videoId)) {
            val videos = JSONArray().apply {
                put(JSONObject().apply {
                    put("id", videoId)
                })
            }
            put("videos", videos)
        }
        if (imageInfo != null) {
            // The single uploaded image object is wrapped in a one-element array.
            val images = JSONArray().apply {
                put(imageInfo)
            }
            put("images", images)
        }
        if (richContents != null) {
            val jsonRichContent = richContents.map { content ->
                content.toJsonObject()
            }
            put("rich_contents", jsonRichContent.toJsonArray())
        }
    }
}

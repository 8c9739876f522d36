/*
 * Extends a composer with suspending calls that send a top-level comment or a reply, each
 * returning a Boolean.
 */
package com.ss.android.application.article.comment.composer

import com.ss.android.buzz.RichSpan
import com.ss.android.commentcore.compose.model.MediaInfo2

interface CommentSubmitter : CommentComposer {

    suspend fun submitComment(platformId: Long, id: Long, commentId: Long, nicDefaultUserId: Long,
                              forumId: Long?, content: String, richSpanList: List<RichSpan.RichSpanItem>?): Boolean

    suspend fun submitReply(content: String, media: MediaInfo2?,
                            richSpanList: List<RichSpan.RichSpanItem>?): Boolean

}

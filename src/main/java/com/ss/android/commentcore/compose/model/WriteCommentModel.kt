/*
 * Posts a comment on one group and item, optionally as a reply to replyComment. send validates the
 * input and runs doSend on a background dispatcher. doSend uploads any image, builds the body
 * through CommentPublishInfo.toJson, posts it and parses a BaseResp of Comment. Request and
 * parsing failures are returned in the e field of WriteCommentResp rather than thrown.
 */
package com.ss.android.commentcore.compose.model

import android.content.Context
import android.text.TextUtils
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.core.AppCore
import com.ss.android.application.app.core.util.ApiUrls
import com.ss.android.application.article.comment.Comment
import com.ss.android.commentcore.upload.ImageUploader
import com.ss.android.network.NetworkClient
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import kotlinx.coroutines.withContext

internal class WriteCommentModel(
        private val groupId: Long,
        private val itemId: Long,
        private val sourceType: Int,
        val replyComment: Comment?
) : CommentSender {

    private val appFlag = AppCore.getInstance().appFlag

    suspend fun send(context: Context, text: String, mediaInfo: MediaInfo2?): WriteCommentResp {
        // The request is rejected only when both the text and the media are missing, so either one
        // alone is enough.
        if (TextUtils.isEmpty(text) && mediaInfo == null) {
            return WriteCommentResp(e = IllegalArgumentException("no_invalid_data"))
        }
        return withContext(ExecutorProvider.commonDispatcher) {
            doSend(context, text, mediaInfo)
        }
    }

    override fun doSend(context: Context,
                        text: String,
                        mediaInfo: MediaInfo2?,
                        downgrade: Boolean): WriteCommentResp {
        val networkClient = NetworkClient.getInstance()
                ?: return WriteCommentResp(e = IllegalStateException())
        // With no media, or when the upload fails, this is null and no images key is sent.
        val uploadImageResponse =
                ImageUploader.uploadImage(mediaInfo, networkClient, downgrade).takeIf { it.success }?.response
        // With no reply comment, the id 0 makes toJson omit reply_to_comment_id. The empty video
        // id and null rich contents are not sent either.
        val publishInfo = CommentPublishInfo(groupId, itemId, text,
                replyComment?.id
                        ?: 0,
                "", null, null, uploadImageResponse)
        val requestBody = publishInfo.toJson().toString()
        try {
            val url = ApiUrls.postCommentUrl
            val response = networkClient.post(url, requestBody, null)

            val baseResp = GsonProvider.getDefaultGson().fromJson<BaseResp<Comment>>(response,
                    object : TypeToken<BaseResp<Comment>>() {}.type)

            // A 403 permission status is checked before isSuccess and becomes a
            // ForbiddenException, which the catch below returns inside the response.
            if (baseResp.permissionStatus == 403) {
                throw ForbiddenException(baseResp.permissionStatus)
            }

            if (!baseResp.isSuccess) {
                val json = JsonParser().parse(response)
                throw ServerRespException(baseResp.errorCode, json = json)
            }

            val comment = baseResp.data!!
            // A successful response whose comment id is not positive is still reported as a
            // ServerRespException built from the raw response.
            if (comment.id > 0) {
                // If the server's replyToCommentId differs from replyComment.id, a copy is made
                // carrying replyComment.id instead.
                val commentPublished = if (replyComment != null && replyComment.id != comment.replyToCommentId) {
                    Comment(comment, replyToCommentId = replyComment.id)
                } else {
                    comment
                }
                commentPublished.apply {
                    // The root is the reply comment's effective root, or the comment's own
                    // replyToCommentId when there is no reply comment.
                    setGroupInfo(this@WriteCommentModel.groupId, this@WriteCommentModel.itemId, sourceType, replyComment?.effectiveRootCommentId
                            ?: replyToCommentId)
                }

                return WriteCommentResp(commentPublished)
            } else {
                val ex = ServerRespException(response)
                return WriteCommentResp(e = ex)
            }
        } catch (e: Exception) {
            return WriteCommentResp(e = e)
        }
    }
}

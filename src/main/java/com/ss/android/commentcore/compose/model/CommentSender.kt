/*
 * Declares a non-suspending send of comment text and optional media that returns a
 * WriteCommentResp.
 */
package com.ss.android.commentcore.compose.model

import android.content.Context

interface CommentSender {
    fun doSend(context: Context, text: String, mediaInfo: MediaInfo2?, downgrade: Boolean = true): WriteCommentResp
}

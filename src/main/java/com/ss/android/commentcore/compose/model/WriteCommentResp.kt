/*
 * Outcome of a comment send. It succeeds only with a comment whose status is 0 and no error.
 */
package com.ss.android.commentcore.compose.model

import com.ss.android.application.article.comment.Comment

data class WriteCommentResp(
        val comment: Comment? = null,
        val e: Throwable? = null,
        val status: Int = 0
) {
    val isSuccess
        get() = comment != null && comment.status == 0 && e == null
}

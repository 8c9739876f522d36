/*
 * Contract for an input component that binds to a ComposeHost and can clear its input.
 */
package com.ss.android.application.article.comment.composer

import com.ss.android.commentcore.compose.model.CommentSender

interface CommentComposer {

    fun clearInput()

    fun bind(composeHost: ComposeHost, commentSender: CommentSender?)

}

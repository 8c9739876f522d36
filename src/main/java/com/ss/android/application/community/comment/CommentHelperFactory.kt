/*
 * Provider whose get creates a new DefaultCommentHelper on every call; that helper adds no
 * members.
 */
package com.ss.android.application.community.comment

import com.ss.android.application.community.Provider

object CommentHelperFactory : Provider<CommentHelper> {
    override fun get(): CommentHelper =
        createCommentHelper()

    fun createCommentHelper(): CommentHelper {
        return DefaultCommentHelper()
    }

    private class DefaultCommentHelper : CommentHelper
}

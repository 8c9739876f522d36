/*
 * Provider whose get returns a new DefaultCommentDialog on each call; that dialog relies on the
 * interface's empty default show.
 */
package com.ss.android.application.community.comment

import com.ss.android.application.community.Provider

object CommentDialogFactory : Provider<CommentDialog> {
    override fun get(): CommentDialog =
        createCommentDialog()

    fun createCommentDialog(): CommentDialog {
        return DefaultCommentDialog()
    }

    private class DefaultCommentDialog : CommentDialog
}

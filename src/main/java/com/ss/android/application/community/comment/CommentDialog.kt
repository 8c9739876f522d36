package com.ss.android.application.community.comment

import androidx.fragment.app.FragmentManager

/**
 * A dialog manager for showing comment dialogs.
 */
interface CommentDialog {

    /**
     * Shows the comment dialog for given context.
     *
     * @param commentContext The context that this comment dialog is for.
     */
    fun show(manager: FragmentManager, commentContext: CommentContext, fullScreen: Boolean) {
    }
}

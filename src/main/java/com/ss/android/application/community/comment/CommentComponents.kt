/*
 * Holds the default Provider factories for comment helpers and comment dialogs; only the dialog
 * factory is publicly readable.
 */
package com.ss.android.application.community.comment

import com.ss.android.application.community.Provider

object CommentComponents {
    private var commentHelperFactory: Provider<CommentHelper> = CommentHelperFactory

    var commentDialogFactory: Provider<CommentDialog> = CommentDialogFactory
        private set
}

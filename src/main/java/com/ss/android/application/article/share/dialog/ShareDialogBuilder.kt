package com.ss.android.application.article.share.dialog

import com.ss.android.application.article.share.base.ShareDialog

/**
 * Builds the share-or-download chooser. The dismiss listener is told the choice when it is a
 * ShareDialogListener.
 */
class ShareDialogBuilder : ShareDialog.Builder<ShareDialogBuilder, ShareChooseDialog>() {
    override fun build(): ShareChooseDialog = ShareChooseDialog(this)
}

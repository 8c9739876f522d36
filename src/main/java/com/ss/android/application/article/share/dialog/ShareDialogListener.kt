package com.ss.android.application.article.share.dialog

import com.ss.android.application.article.share.base.ShareDialog

/**
 * What the share-or-download chooser reports: the choice first, then onDismiss when it closes
 * (also when it closes without a choice).
 */
interface ShareDialogListener : ShareDialog.DismissListener {
    fun onShareChosen()

    fun onDownloadChosen(shouldPlayGif: Boolean)
}

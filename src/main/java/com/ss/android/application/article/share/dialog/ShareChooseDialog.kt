package com.ss.android.application.article.share.dialog

import android.view.View
import com.ss.android.application.article.share.base.ShareDialog
import com.ss.android.article.whatshot.R

/**
 * Asks how a video post goes out: as a link (share) or as the downloaded video file (download).
 * The choice is reported before the dialog closes, so the dismiss that follows sees it made.
 */
class ShareChooseDialog(builder: ShareDialogBuilder) : ShareDialog<ShareDialogBuilder>(builder) {

    override fun getLayoutId(): Int = R.layout.share_choose_dialog_layout

    override fun bindViews() {
    }

    override fun setListeners() {
        findViewById<View>(R.id.share_choose_share).setOnClickListener {
            (dismissListener as? ShareDialogListener)?.onShareChosen()
            dismiss()
        }
        findViewById<View>(R.id.share_choose_download).setOnClickListener {
            (dismissListener as? ShareDialogListener)?.onDownloadChosen(false)
            dismiss()
        }
    }
}

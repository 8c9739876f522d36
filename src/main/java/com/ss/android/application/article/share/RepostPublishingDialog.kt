/*
 * Dialog using its own theme style that shows the repost publishing layout.
 */
package com.ss.android.application.article.share

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.ss.android.article.whatshot.R

class RepostPublishingDialog(context: Context) :
        Dialog(context, R.style.AppTheme_RepostPublishingDialog) {
    /**
     * The content view is set in onCreate after super, so the layout is inflated when the dialog
     * is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.repost_publishing_dialog)
    }
}

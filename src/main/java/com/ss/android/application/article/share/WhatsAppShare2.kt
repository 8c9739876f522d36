/*
 * WhatsApp share variant that opens a wa.me link for the summary's phone number and never treats
 * content as video. When WhatsApp is not installed it hands the share to a MessageShare fallback
 * and keeps it, so later activity results and state clearing are forwarded to it too.
 */
package com.ss.android.application.article.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareListener as ShareActionListener
import java.net.URLEncoder

class WhatsAppShare2 : WhatsAppShare(){
    companion object {
    }


    /**
     * Set only on the fallback path; null when WhatsApp handled the share.
     */
    private var repostDialog: MessageShare? = null

    /**
     * Targets the WhatsApp package with ACTION_VIEW; no data is set on the intent here.
     */
    override fun createShareIntent(summary: IShareSummary): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setPackage("com.whatsapp")

        return intent
    }





    override fun getShareUri(summary: IShareSummary): Uri {
        // Encodes shareText as UTF-8, so spaces become "+", and appends it as the text query after
        // the phone number.
        return Uri.parse("https://wa.me/" + summary.getPhoneNumber() + "/?text=" + URLEncoder.encode(shareText, "UTF-8"))
    }

    override fun appendLinkParams(summary: IShareSummary?): Boolean {
        return false
    }

    override fun shareWithIntent(activity: Activity, summary: IShareSummary, intent: Intent?, shareActionListener: ShareActionListener?, isDirectPost: Boolean, shareText: String?, shareTitle: String?): Boolean {

        // The installed app goes through the normal superclass path; otherwise the fallback runs
        // and true is returned.
        if (isWhatsAppInstalled(activity)) {
            return super.shareWithIntent(activity, summary, intent, shareActionListener, isDirectPost, shareText, shareTitle)
        } else {
            var dialog = MessageShare();
            dialog.share(activity, summary, shareActionListener)
            repostDialog = dialog

            return true
        }

    }

    override fun handleActivityResult(activity: Activity,
                                      summary: IShareSummary, shareActionListener: ShareActionListener?,
                                      requestCode: Int, resultCode: Int, data: Intent?) {
        // The superclass handles the result first, then any fallback dialog.
        super.handleActivityResult(activity, summary, shareActionListener, requestCode, resultCode, data)

        repostDialog?.handleActivityResult(activity, summary, shareActionListener, requestCode, resultCode, data)
    }


    override fun clearState() {

        // The fallback is cleared before the superclass state.
        repostDialog?.clearState()

        super.clearState()
    }

    override fun isVideoSummary(summary: IShareSummary?): Boolean {
        // Every summary is treated as non-video, whatever its content.
        return false;
    }
}

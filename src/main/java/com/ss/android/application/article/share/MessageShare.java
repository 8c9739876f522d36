package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.application.article.share.delegate.ShareDelegate;
import com.ss.android.framework.AppContextHolder;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareContent;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareListener;

/**
 * Shares by text message: the SMS app opens with the share text and link as the message body.
 * Also the fallback of WhatsAppShare2 when WhatsApp is missing, which hands it the activity
 * results and clearState.
 */
public class MessageShare extends ShareChannel {
    /**
     * Its own request code, so results meant for WhatsAppShare (333) are not taken for this one.
     */
    static final int REQUEST_CODE = 334;

    /**
     * Available when an app on the device takes "smsto:" links; false before the application is
     * set.
     */
    public static boolean isAvailable() {
        Context context = AppContextHolder.context;
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Starts the share as ShareProxyActivity does (cached or shortened link first). False tells
     * the caller that nothing was launched.
     */
    public boolean share(Activity activity, IShareSummary summary, ShareListener listener) {
        return startShare(activity, summary, listener);
    }

    @Override
    public void prepareShare(Context context, ShareContent shareContent, IShareSummary model) {
    }

    @Override
    boolean doShare(Activity activity, IShareSummary summary, ShareListener listener) {
        shareTitle = summary.getShareTitle();
        shareLink = summary.getShareLink();
        shareText = ShareDelegate.getInstance().buildShareText(activity, summary);
        // Without built text, the title and the share URL make the message.
        if (TextUtils.isEmpty(shareText)) {
            shareText = TextUtils.isEmpty(shareTitle) ? summary.getShareUrl()
                    : shareTitle + " " + summary.getShareUrl();
        }
        summary.setShareText(shareText);

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", shareText);
        if (listener != null) {
            listener.onShareStart(summary);
        }
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
            return true;
        } catch (Exception e) {
            if (listener != null) {
                listener.onShareFailed(summary, new ShareException(summary.getShareType(),
                        ShareException.APP_NOT_INSTALL, "NO APP HANDLE SHARE INTENT"));
            }
            return false;
        }
    }

    /**
     * Only REQUEST_CODE is handled. Message apps do not report whether a message was sent, so
     * coming back counts as success unless the result is an error code (neither OK nor CANCELED).
     */
    @Override
    public void handleActivityResult(Activity activity, IShareSummary summary, ShareListener callback,
                                     int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (callback != null) {
            if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                callback.onShareSuccess(summary);
            } else {
                callback.onShareFailed(summary, new ShareException(summary.getShareType(),
                        ShareException.UNEXPECTED_RESULT, "UNEXPECTED_RESULT: " + resultCode));
            }
        }
        activity.finish();
    }

    @Override
    protected String getChannelPackage() {
        return channelMessage;
    }
}

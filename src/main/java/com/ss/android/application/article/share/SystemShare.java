package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ss.android.application.article.share.delegate.ShareDelegate;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareContent;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareListener;

/**
 * Shares the text and link with ACTION_SEND: to the summary's target package when it names one
 * (type 8), else through the system chooser (type 7). The channels of single apps extend it and
 * name their package.
 */
public class SystemShare extends ShareChannel {
    static final int REQUEST_CODE = 335;

    /** The app the share goes to; null opens the system chooser. */
    protected String getAppPackage(IShareSummary summary) {
        return summary.getTargetPackage();
    }

    protected int getRequestCode() {
        return REQUEST_CODE;
    }

    @Override
    public void prepareShare(Context context, ShareContent shareContent, IShareSummary model) {
    }

    /** The share text and link as the channel's app shows them. */
    protected String buildText(Activity activity, IShareSummary summary) {
        String text = ShareDelegate.getInstance().buildShareText(activity, summary);
        // Without built text, the title and the share URL make the message.
        if (TextUtils.isEmpty(text)) {
            text = TextUtils.isEmpty(shareTitle) ? summary.getShareUrl()
                    : shareTitle + " " + summary.getShareUrl();
        }
        return text;
    }

    protected Intent createIntent(IShareSummary summary) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(shareTitle)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        }
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        return intent;
    }

    @Override
    boolean doShare(Activity activity, IShareSummary summary, ShareListener listener) {
        shareTitle = summary.getShareTitle();
        shareLink = summary.getShareLink();
        shareText = buildText(activity, summary);
        summary.setShareText(shareText);

        Intent intent = createIntent(summary);
        String appPackage = getAppPackage(summary);
        if (!TextUtils.isEmpty(appPackage)) {
            intent.setPackage(appPackage);
        } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
            intent = Intent.createChooser(intent, shareTitle);
        }
        onPrepareIntentWithCode(intent, getRequestCode());
        if (listener != null) {
            listener.onShareStart(summary);
        }
        try {
            activity.startActivityForResult(intent, getRequestCode());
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
     * Only the channel's request code is handled. Apps do not report whether the share was sent,
     * so coming back counts as success unless the result is an error code.
     */
    @Override
    void handleActivityResult(Activity activity, IShareSummary summary, ShareListener callback,
                              int requestCode, int resultCode, Intent data) {
        if (requestCode != getRequestCode()) {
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
        return channelSystem;
    }

    /** Whether an app with this package takes an ACTION_SEND of the given type. */
    static boolean canSend(Context context, String appPackage, String mimeType) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        if (appPackage != null) {
            intent.setPackage(appPackage);
        }
        try {
            return intent.resolveActivity(context.getPackageManager()) != null;
        } catch (Exception e) {
            return false;
        }
    }
}

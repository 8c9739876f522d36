package com.ss.android.application.article.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.framework.AppContextHolder;
import com.ss.android.share.IShareSummary;

/** Shares by e-mail: the mail app opens with the title as subject and the text and link as body. */
public class EmailShare extends SystemShare {
    static final int REQUEST_CODE = 341;

    /** Available when an app on the device takes "mailto:" links; false before the application is set. */
    public static boolean isAvailable() {
        Context context = AppContextHolder.context;
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    @Override
    protected Intent createIntent(IShareSummary summary) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        if (!TextUtils.isEmpty(shareTitle)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        }
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        return intent;
    }

    /** The mail app is picked by the mailto: link, not by a package. */
    @Override
    protected String getAppPackage(IShareSummary summary) {
        return null;
    }

    @Override
    protected int getRequestCode() {
        return REQUEST_CODE;
    }

    @Override
    protected String getChannelPackage() {
        return channelEmail;
    }
}

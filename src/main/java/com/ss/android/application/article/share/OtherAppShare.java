package com.ss.android.application.article.share;

import android.content.Context;

import com.ss.android.share.IShareSummary;

/** Shares the text and link to any other app the user picks in the system chooser. */
public class OtherAppShare extends SystemShare {
    static final int REQUEST_CODE = 343;

    /** Whether any app takes shared text. */
    public static boolean isAvailable(Context context) {
        return canSend(context, null, "text/plain");
    }

    @Override
    protected String getAppPackage(IShareSummary summary) {
        return null;
    }

    @Override
    protected int getRequestCode() {
        return REQUEST_CODE;
    }
}

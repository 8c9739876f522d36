package com.ss.android.application.article.share;

import android.content.Context;

import com.ss.android.share.IShareSummary;

/** Shares the text and link to the LINE app. */
public class LineShare extends SystemShare {
    static final String APP_PACKAGE = "jp.naver.line.android";
    static final int REQUEST_CODE = 339;

    /** Whether the app is installed and takes shared text. */
    public static boolean isAvailable(Context context) {
        return canSend(context, APP_PACKAGE, "text/plain");
    }

    @Override
    protected String getAppPackage(IShareSummary summary) {
        return APP_PACKAGE;
    }

    @Override
    protected int getRequestCode() {
        return REQUEST_CODE;
    }

    @Override
    protected String getChannelPackage() {
        return channelLine;
    }
}

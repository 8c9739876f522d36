package com.ss.android.application.article.share;

import android.app.Activity;

import com.ss.android.application.article.share.delegate.ShareDelegate;
import com.ss.android.framework.AppContextHolder;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.share.IShareSummary;

/**
 * The Xender channel (type 29): shares the text and link to the Xender app. XenderShareActivity
 * runs it with the stat helper of the page that asked.
 */
public class ShareFeatureChecker extends SystemShare {
    static final String APP_PACKAGE = "cn.xender";
    static final int REQUEST_CODE = 344;

    public ShareFeatureChecker() {
    }

    public ShareFeatureChecker(EventParamHelper statCallback) {
        setStatCallback(statCallback);
    }

    /** Whether Xender is installed and takes shared text; false before the application is set. */
    public static boolean isAvailable() {
        return canSend(AppContextHolder.context, APP_PACKAGE, "text/plain");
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
        return "xender";
    }

    /** Xender came back: the share is no longer pending and its channel is reported. */
    public void onShareResult(Activity activity) {
        pending = false;
        ShareDelegate.getInstance().notifyShareChannel("xender");
    }
}

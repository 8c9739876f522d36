/*
 * Handles the shares that ShareDelegate routes away from the event handler, that is, summaries
 * whose action type is 27.
 */
package com.ss.android.application.article.share.delegate;

import android.app.Activity;
import android.content.Intent;

import com.ss.android.share.IShareSummary;

/**
 * 处理分享Action.
 */
public interface ShareActionHandler {
    void handleShareIntent(ShareResultCallback callback, Intent intent, String shareToken, Activity activity, IShareSummary summary);
}

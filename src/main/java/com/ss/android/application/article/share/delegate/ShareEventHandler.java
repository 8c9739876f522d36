/*
 * Performs share operations for ShareDelegate: sharing with callbacks, sharing to a platform,
 * support checks, channel notices and pending state. ShareDelegate sends it every
 * shareWithCallback whose summary action type is not 27.
 */
package com.ss.android.application.article.share.delegate;

import android.app.Activity;
import android.content.Intent;

import com.ss.android.application.article.share.ShareChannel;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareCallback;

/**
 * 分享事件监听.
 */
public interface ShareEventHandler {
    void shareWithCallback(ShareResultCallback callback, Intent intent, String shareToken, Activity activity, IShareSummary summary, ShareChannel channel, ShareCallback cb);

    void shareToPlatform(Intent i, IShareSummary summary, Activity activity, boolean isFromDetailPage, ShareCallback shareCallback, ShareResultCallback callback, ShareChannel channel);

    void onShareSettled(int type);

    boolean isShareSupported(IShareSummary summary);

    void notifyShareChannel(String shareChannel);

    boolean canHandleShare(IShareSummary summary);

    /**
     * ShareDelegate answers true for this when no handler is installed.
     */
    boolean hasPendingShare();
}

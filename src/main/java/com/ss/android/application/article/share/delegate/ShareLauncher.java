/*
 * Starts a share from a host activity; ShareDelegate.launchShare forwards here and does nothing
 * when none is set.
 */
package com.ss.android.application.article.share.delegate;

import android.app.Activity;

import com.ss.android.application.article.share.ShareChannel;

public interface ShareLauncher {
    void launchShare(Activity hostActivity, String shareUrl, ShareChannel.ShortenCallback shortenCallback);
}

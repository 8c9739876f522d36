package com.ss.android.application.article.video.download;

import android.content.Context;

import com.ss.android.application.article.ad.model.AdContract;

/**
 * Gets an ad's video ready before it plays.
 */
public final class DownloadHelper {
    private DownloadHelper() {
    }

    /**
     * Queues the ad's video for preloading. An ad without a valid video is skipped.
     */
    public static void prepareDownload(Context context, AdContract ad) {
        if (ad == null) {
            return;
        }
        AdContract.VideoInfo info = ad.getVideoInfo();
        if (info == null || !info.isValid()) {
            return;
        }
        VideoPreloadManager.getInstance().startPreload(info.mId);
    }
}

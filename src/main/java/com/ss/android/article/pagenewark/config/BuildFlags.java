package com.ss.android.article.pagenewark.config;

import android.content.Context;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.buzz.BuzzModelConfig;

/**
 * Feature switches of this build that the server settings may turn: videoDownloadEnabled (the me
 * tab's saved videos, the download action).
 */
public final class BuildFlags {
    public static volatile boolean videoDownloadEnabled;

    private BuildFlags() {
    }

    /** Applies the server's video downloader setting to the flags. */
    public static final class Initializer {
        private static final Initializer INSTANCE = new Initializer();

        public static Initializer getInstance() {
            return INSTANCE;
        }

        public void init(Context context) {
            BuzzModelConfig.VideoDownloaderConfig config = AppCore.getInstance().getAppSettings().mBuzzVideoDownloaderConfig;
            videoDownloadEnabled = config != null && config.getEnableVideoDownloader();
        }
    }
}

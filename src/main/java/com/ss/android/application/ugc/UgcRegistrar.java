/*
 * Wires this app's UGC collaborators into the UgcManager singleton. initialize sets its static
 * flag first, so any later call returns at once. It then builds LegacyFlags from region checks,
 * points AppFiles at the application instance, and registers the listeners, logger, reporters,
 * settings, executors and service marker on the manager.
 */
package com.ss.android.application.ugc;

import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.ugc.flags.LegacyFlags;
import com.ss.android.article.ugc.prefs.application.AppFiles;
import com.ss.android.buzz.log.AlogLogSink;
import com.ss.android.framework.statistic.RegionChecker;

/**
 * Registers the app's UGC components with the UGC manager, only once.
 */
public class UgcRegistrar {
    private static boolean initialized = false;
    public static void initialize() {
        if (initialized) {
            return;
        }

        // The flag is set before any registration work, so a repeat call skips everything even if
        // this first pass throws part way through.
        initialized = true;

        LegacyFlags legacyFlags = new LegacyFlags();
        final boolean isLite = RegionChecker.isBuzzApp();
        // enabled simply mirrors RegionChecker.isBuzzApp().
        if (isLite) {
            legacyFlags.enabled = true;
        } else {
            legacyFlags.enabled = false;
        }
        // The code is 113 for the alternate app and 101 otherwise.
        if (RegionChecker.isAlternateApp()) {
            legacyFlags.code = 113;
        } else {
            legacyFlags.code = 101;
        }

        // The application instance is assigned before the manager hooks are installed.
        AppFiles.application = ArticleApplication.getInstance();

        UgcManager.getInstance().setUploadListener(new UgcUploadTaskListener());
        UgcManager.getInstance().setLogger(new AlogLogSink());
        UgcManager.getInstance().setServiceTag(new UgcUploadStatusListener());
        UgcManager.getInstance().setNotificationIntentFactory(new UgcNotificationIntentFactory());
        UgcManager.getInstance().setStatsReporter(new UgcUploadCallback());
        UgcManager.getInstance().setEventReporter(new UgcStatisticsReporter());
        UgcManager.getInstance().setLegacyFlags(legacyFlags);
        UgcManager.getInstance().setUploadSettings(new UgcUploadConfig());
        UgcManager.getInstance().setUgcObserver(new AppExecutorsImpl());
        UgcManager.getInstance().setUgcServiceMarker(new UgcUploadServiceImpl());
    }
}

package com.ss.android.application.article.favor;

/** Where the saved videos are listed: the user's saved list, which shows their download state. */
public final class FavorUtils {
    private FavorUtils() {
    }

    public static boolean isDownloadList(Object host) {
        return FavorListHelper.isFavorList(host);
    }
}

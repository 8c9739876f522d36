package com.ss.android.application.article.history;

import androidx.fragment.app.Fragment;

/**
 * The page that lists the user's reading history, set by HistoryModuleInit.
 */
public final class HistoryListHelper {
    public static Class<? extends Fragment> pageClass;

    private HistoryListHelper() {
    }

    public static boolean isHistoryList(Object host) {
        return pageClass != null && pageClass.isInstance(host);
    }
}

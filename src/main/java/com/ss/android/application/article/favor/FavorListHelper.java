package com.ss.android.application.article.favor;

import androidx.fragment.app.Fragment;

import com.ss.android.application.article.history.HistoryListHelper;
import com.ss.android.application.article.liked.LikedPageRegistry;

/**
 * The page that lists the user's saved articles, set by FavorModuleInit.
 */
public final class FavorListHelper {
    public static Class<? extends Fragment> pageClass;

    private FavorListHelper() {
    }

    public static boolean isFavorList(Object host) {
        return pageClass != null && pageClass.isInstance(host);
    }

    /** Opening an article from the user's own lists (saved, history, liked) is not counted as a feed click. */
    public static boolean shouldSkipRecord(Object host) {
        return isFavorList(host) || HistoryListHelper.isHistoryList(host) || LikedPageRegistry.isLikedList(host);
    }
}

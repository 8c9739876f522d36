package com.ss.android.application.article.liked;

import androidx.fragment.app.Fragment;

/**
 * The page that lists the user's liked articles, set by LikedModuleInit.
 */
public final class LikedPageRegistry {
    public static Class<? extends Fragment> pageClass;

    private LikedPageRegistry() {
    }

    public static boolean isLikedList(Object host) {
        return pageClass != null && pageClass.isInstance(host);
    }
}

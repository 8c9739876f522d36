package com.ss.android.framework.blinkfeed;

import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.framework.AppContextHolder;
import com.ss.android.framework.feed.FeedProvider;

/** The launcher feed's sync: starting it refreshes the categories the feed tiles come from. */
public final class BlinkFeedFactory {
    private BlinkFeedFactory() {
    }

    public static FeedProvider.Sync create() {
        return () -> CategoryManager.getInstance(AppContextHolder.context).refreshCategories();
    }
}

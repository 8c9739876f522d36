package com.ss.android.application.app.core.init;

import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.framework.AppContextHolder;

/** Opens the article cache off the main thread at start, so the first feed read finds it ready. */
public final class ArticleInit {
    private ArticleInit() {
    }

    public static void init() {
        ArticleCache.getInstance(AppContextHolder.context);
    }
}

package com.ss.android.application.article.liked;

import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.article.Article;

/**
 * Keeps the stored copy of an article in step with the user's like, so lists read from the
 * article cache show the new state.
 */
public final class LikedStore {
    private LikedStore() {
    }

    /** Sets the article's like state and saves it with its counts. A null article is ignored. */
    public static void update(boolean liked, Article article) {
        if (article == null) {
            return;
        }
        article.mUserDigg = liked;
        ArticleCache.getInstance(BaseApplication.getInstance()).saveArticleOp(article);
    }
}

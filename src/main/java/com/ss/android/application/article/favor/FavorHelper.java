package com.ss.android.application.article.favor;

import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.article.Article;

/** What follows a change of the user's save (repin) on an article. */
public final class FavorHelper {
    private FavorHelper() {
    }

    /**
     * Saves the article's saved state to the article cache, which the favorites list reads. A
     * new save is stamped with the current time in seconds, so it sorts first in that list. A
     * null article is ignored.
     */
    public static void onFavorChanged(boolean favored, Article article) {
        if (article == null) {
            return;
        }
        article.mUserRepin = favored;
        if (favored) {
            article.mUserRepinTime = System.currentTimeMillis() / 1000;
        }
        ArticleCache.getInstance(BaseApplication.getInstance()).saveArticleOp(article);
    }
}

package com.ss.android.application.article.liked;

import com.ss.android.application.article.article.Article;

/** What follows a change of the user's like on an article. */
public final class LikeHelper {
    private LikeHelper() {
    }

    /** The new state is stored through LikedStore. A null article is ignored. */
    public static void onLikeChanged(boolean liked, Article article) {
        LikedStore.update(liked, article);
    }
}

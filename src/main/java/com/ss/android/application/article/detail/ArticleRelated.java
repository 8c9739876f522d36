package com.ss.android.application.article.detail;

import com.ss.android.application.article.article.Article;

/** An article listed under a detail page as related to it. */
public class ArticleRelated extends Article {
    public ArticleRelated(long groupId, long itemId, int aggrType) {
        super(groupId, itemId, aggrType);
    }
}

package com.ss.android.application.app.event;

import com.ss.android.application.article.article.Article;

/**
 * Posted when the user hides an article (dislike or report); screens showing it drop its card.
 * feedbackState is what the user chose in the dialog, null when nothing was recorded.
 */
public class ArticleHiddenEvent {
    public final Article article;
    public final Boolean feedbackState;

    public ArticleHiddenEvent(Article article, Boolean feedbackState) {
        this.article = article;
        this.feedbackState = feedbackState;
    }
}

package com.ss.android.application.article.video.event;

import com.ss.android.application.article.article.Article;

/** Posted when the comments opened over an article's video close. */
public class VideoCommentCloseEvent {
    public final long groupId;
    public final Article article;

    public VideoCommentCloseEvent(long groupId, Article article) {
        this.groupId = groupId;
        this.article = article;
    }
}

package com.ss.android.application.article.video.event;

import android.os.Bundle;

import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.article.EventParamHelper;

/** Posted when the comment button of an article's video is tapped: the page opens its comments. */
public class CommentClickEvent {
    public Article article;
    /** Where the tap happened, handed to the comment screen as "detail_view". */
    public String detailView;
    public EventParamHelper paramHelper;
    /** Rewrites the comment screen's arguments when set. */
    public ArgumentsWrapper argumentsWrapper;

    public CommentClickEvent(Article article, String detailView, EventParamHelper paramHelper) {
        this.article = article;
        this.detailView = detailView;
        this.paramHelper = paramHelper;
    }

    public interface ArgumentsWrapper {
        Bundle wrap(Bundle arguments);
    }
}

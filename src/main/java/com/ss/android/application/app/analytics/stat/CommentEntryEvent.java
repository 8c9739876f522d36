package com.ss.android.application.app.analytics.stat;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** The comment entry of a detail page was tapped; mArticleCommentCount is left out when unknown. */
public class CommentEntryEvent extends StatisticEvent {
    @SerializedName("article_comment_count")
    public Integer mArticleCommentCount;

    public CommentEntryEvent() {
        super("comment_entry_click");
    }
}

/*
 * A statistics event for a tap on an item's comment button, carrying the view section and the
 * article's comment count.
 */
package com.ss.android.application.app.stats.event;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** The comment button of an item. */
public class CommentIconClickEvent extends StatisticEvent {
    @SerializedName("view_section")
    public String view_Section;
    @SerializedName("article_comment_count")
    public Integer mArticleCommentCount;
}

package com.ss.android.application.app.stats.events;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** An item was disliked: where the dislike was given and the codes of its reasons ("None" for none). */
public class DislikeStatisticEvent extends StatisticEvent {
    @SerializedName("view_section")
    public String mViewSection;
    @SerializedName("article_dislike_reasons")
    public String mArticleDislikeReasons;

    public DislikeStatisticEvent() {
        super("article_dislike");
    }
}

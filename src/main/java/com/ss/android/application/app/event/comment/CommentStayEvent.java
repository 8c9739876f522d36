package com.ss.android.application.app.event.comment;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** The time spent on an item's comment area: its comment count, how many were seen, seconds. */
public class CommentStayEvent extends StatisticEvent {
    @SerializedName("comment_count")
    public int commentCount;

    @SerializedName("impr_comment_count")
    public int imprCommentCount;

    @SerializedName("stay_time")
    public double stayTime;

    public CommentStayEvent() {
        super("comment_stay");
    }
}

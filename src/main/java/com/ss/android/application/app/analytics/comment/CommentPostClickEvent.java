package com.ss.android.application.app.analytics.comment;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** The user pressed post in the comment input. */
public class CommentPostClickEvent extends StatisticEvent {
    /** 0 for a comment on the item, 1 for a reply. */
    @SerializedName("level")
    public int mLevel;

    /** 1 when the user was logged in. */
    @SerializedName("login")
    public int mLogin;

    /** "ToolBar", "Keyboard" or "NONE". */
    @SerializedName("post_type")
    public String mPostType;

    public CommentPostClickEvent() {
        super("comment_post_click");
    }
}

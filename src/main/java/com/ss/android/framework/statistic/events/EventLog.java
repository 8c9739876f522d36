package com.ss.android.framework.statistic.events;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/**
 * Item logs a screen fills in field by field: the parts combined in (the list's event, the article's
 * statistics model, the cell's log extra) plus the article's own fields below.
 */
public final class EventLog {

    private EventLog() {
    }

    /** One item's log (an article's stay on screen), sent with its impression. */
    public static class Builder extends StatisticEvent {
        @SerializedName("log_pb")
        public String mLogPb;
        @SerializedName("impr_id")
        public String mImprId;
        @SerializedName("article_class")
        public String mArticleClass;
        @SerializedName("article_sub_class")
        public String mArticleSubClass;
        @SerializedName("media_id")
        public String mMediaId;
        @SerializedName("enter_from")
        public String mEnterFrom;
        @SerializedName("topic_id")
        public String mTopicId;
        @SerializedName("topic_class")
        public Integer mTopicClass;
        @SerializedName("is_wtt")
        public int mIsWtt;
        /** The group id of the article a repost goes back to; 0 for no repost. */
        @SerializedName("root_gid")
        public long mRootGid;
        @SerializedName("repost_level")
        public int mRepostLevel;
    }
}

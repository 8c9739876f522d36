package com.ss.android.application.app.analytics.comment;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.article.EventParamUtils;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** A comment or reply was published, with the params of the page's helper. */
public class CommentPublishEvent extends StatisticEvent {
    /** 0 for a comment on the item, 1 for a reply. */
    @SerializedName("level")
    public int mLevel;

    /** The comment replied to; 0 for a comment on the item. */
    @SerializedName("to_comment_id")
    public long toCommentId;

    public CommentPublishEvent(EventParamHelper helper) {
        super("comment_publish");
        if (helper != null) {
            combineMapV3(EventParamUtils.getCommonParams(helper, null));
        }
    }
}

package com.ss.android.application.app.tracking.stat;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.article.EventParamUtils;
import com.ss.android.framework.statistic.event.StatisticEvent;

/**
 * An action on one comment or reply (a digg, an undigg...), with the params of the page's helper.
 */
public class CommentStatEvent extends StatisticEvent {
    @SerializedName("comment_id")
    public String mCommentId;

    /** 0 for a top-level comment, 1 for a reply. */
    @SerializedName("level")
    public int mLevel;

    /** "comment" or "comment_reply". */
    @SerializedName("comment_type")
    public String mCommentType;

    @SerializedName("is_crawled")
    public int isCrawled;

    @SerializedName("is_hot_comment")
    public int isHotComment;

    public CommentStatEvent(String tagName, EventParamHelper helper) {
        super(tagName);
        if (helper != null) {
            combineMapV3(EventParamUtils.getCommonParams(helper, null));
        }
    }
}

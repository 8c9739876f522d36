package com.ss.android.application.app.tracking.stat;

import com.ss.android.framework.statistic.article.EventParamHelper;

/** A like given to a comment or reply. */
public class DiggStatEvent extends CommentStatEvent {
    public DiggStatEvent(EventParamHelper helper) {
        super("comment_digg", helper);
    }
}

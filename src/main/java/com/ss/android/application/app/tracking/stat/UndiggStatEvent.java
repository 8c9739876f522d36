package com.ss.android.application.app.tracking.stat;

import com.ss.android.framework.statistic.article.EventParamHelper;

/** A like taken back from a comment or reply. */
public class UndiggStatEvent extends CommentStatEvent {
    public UndiggStatEvent(EventParamHelper helper) {
        super("comment_undigg", helper);
    }
}

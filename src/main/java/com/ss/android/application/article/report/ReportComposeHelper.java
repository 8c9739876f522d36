/*
 * Routes a comment's compose action to the registered ReportManager in comment mode, and forwards
 * a successful report's Intent to the compose listener's onSubmit. Nothing happens when no manager
 * is registered or the item is null. Share-channel callbacks are ignored.
 */
package com.ss.android.application.article.report;

import android.app.Activity;
import android.content.Intent;

import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.compose.ComposeEvents;
import com.ss.android.application.article.compose.ComposeHelper;
import com.ss.android.application.article.detail.DetailTracker;
import com.ss.android.framework.statistic.article.EventParamHelper;

/**
 * The comment report page that the comment detail opens through ComposeHelper: the registered
 * ReportManager's reasons for the comment; a sent report is the compose listener's submit.
 */
public class ReportComposeHelper extends ComposeHelper {
    @Override
    public void compose(Activity activity, CommentItem item, String extraJson,
                        final ComposeEvents.ComposeListener listener, DetailTracker tracker,
                        EventParamHelper eventParams) {
        ReportManager manager = ReportManager.getInstance();
        if (manager == null || item == null) {
            return;
        }
        // This is set on the shared singleton and nothing here resets it, so the flag stays true
        // for later reports through the same manager.
        manager.setCommentMode(true);
        // No DetailConfig is passed. ReasonReportManager's showCommentReport does not read it.
        manager.showCommentReport(activity, item.mId, extraJson, new ReportActions.Listener() {
            @Override
            public void onReportSuccess(Intent intent) {
                if (listener != null) {
                    listener.onSubmit(intent);
                }
            }

            @Override
            public void onShareChannel(int shareChannelId, Intent intent) {
            }
        }, null, eventParams);
    }
}

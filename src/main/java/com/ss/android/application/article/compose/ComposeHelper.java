package com.ss.android.application.article.compose;

import android.app.Activity;

import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.DetailTracker;
import com.ss.android.framework.statistic.article.EventParamHelper;

/**
 * Opens the compose page for a comment (a report with its reason and attachments). The compose
 * module registers its implementation at start; until then getInstance is null and callers skip
 * composing.
 */
public abstract class ComposeHelper {
    private static volatile ComposeHelper instance;

    public static ComposeHelper getInstance() {
        return instance;
    }

    public static void setInstance(ComposeHelper helper) {
        instance = helper;
    }

    private boolean autoOpen = true;

    /** Whether the compose page opens its input at once. */
    public void setAutoOpen(boolean autoOpen) {
        this.autoOpen = autoOpen;
    }

    public boolean isAutoOpen() {
        return autoOpen;
    }

    /**
     * @param extraJson the page's event params (a JSON object text) the composed item is sent with.
     * @param tracker   the page the compose starts from.
     */
    public abstract void compose(Activity activity, CommentItem item, String extraJson,
                                 ComposeEvents.ComposeListener listener, DetailTracker tracker,
                                 EventParamHelper eventParams);
}

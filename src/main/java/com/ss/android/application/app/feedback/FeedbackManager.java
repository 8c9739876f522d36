/*
 * Singleton facade that forwards each feedback request to the static navigator field. While that
 * field is null, every call does nothing and getFeedBackIntent returns null, so callers must check
 * the intent before starting it.
 */
package com.ss.android.application.app.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Entry to the feedback pages; the navigator set at start-up (FeedBackMoudleInit) does the work.
 */
public class FeedbackManager {
    /**
     * Public and static, so a single value is shared across the process and any code may reassign
     * it.
     */
    public static FeedbackNavigator navigator;
    private static final FeedbackManager INSTANCE = new FeedbackManager();

    public static FeedbackManager getInstance() {
        return INSTANCE;
    }

    /**
     * Does exactly what jumpToFeedBackPage does.
     */
    public void openFeedback(Context context, Bundle bundle) {
        jumpToFeedBackPage(context, bundle);
    }

    public void jumpToFeedBackPage(Context context, Bundle bundle) {
        if (navigator != null) {
            navigator.jumpToFeedBackPage(context, bundle);
        }
    }

    public void jumpToMyFeedBackPage(Context context, Bundle bundle) {
        if (navigator != null) {
            navigator.jumpToMyFeedBackPage(context, bundle);
        }
    }

    public Intent getFeedBackIntent(Context context) {
        return navigator == null ? null : navigator.getFeedBackIntent(context);
    }

    public void closeDB() {
        if (navigator != null) {
            navigator.closeDB();
        }
    }
}

/*
 * Contract that FeedbackManager delegates to. It covers opening the feedback pages, building their
 * intent, closing a page, recognising the my-feedback page, refreshing feedback through a
 * MessageHandler, supplying a JavaScript bridge handler, and clearing or closing the stored
 * feedback data.
 */
package com.ss.android.application.app.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.framework.handler.MessageHandler;

/**
 * Opens the feedback pages and refreshes feedback; FeedBackMoudleInit is the one the app sets.
 */
public interface FeedbackNavigator {
    void jumpToFeedBackPage(Context context, Bundle bundle);

    void jumpToMyFeedBackPage(Context context, Bundle bundle);

    Intent getFeedBackIntent(Context context);

    void finishPage(Context context, boolean isFromMainVisible);

    boolean isMyFeedBackActivity(Activity activity);

    void doRefreshFeedback(MessageHandler messageHandler, boolean pinned, boolean highlighted, boolean isForce);

    com.ss.android.framework.hybird.JsBridgeHandler getJsBridgeHandler(Context context);

    void clearData(Context context);

    void closeDB();
}

/*
 * Acts as the feedback navigator: it opens the feedback screens, finishes the feedback page,
 * starts throttled background refreshes based on the stored feedback max id, and clears or closes
 * the feedback database. init must run before calls through FeedbackManager.navigator can reach
 * this object. doRefreshFeedback reads and writes the feedbackMaxIdSetting shared on AppCore.
 */
package com.ss.android.application.app.feedback.init;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.app.feedback.FeedBackActivity;
import com.ss.android.application.app.feedback.FeedbackDatabase;
import com.ss.android.application.app.feedback.FeedbackLoader;
import com.ss.android.application.app.feedback.FeedbackManager;
import com.ss.android.application.app.feedback.FeedbackNavigator;
import com.ss.android.application.app.feedback.MyFeedbackActivity;
import com.ss.android.application.app.mainpage.StickyFeedbackItem;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.hybird.DefaultJsBridgeHandler;
import com.ss.android.framework.hybird.JsBridgeHandler;
import com.ss.android.utils.app.AppUtils;

public class FeedBackMoudleInit implements IModuleInitAdapter, FeedbackNavigator {

    public IModuleInitAdapter get() {
        return this;
    }

    @Override
    public void init() {
        // Stores this instance in the static field; until init runs, FeedbackManager has no
        // navigator from this class.
        FeedbackManager.navigator = this;
    }

    @Override
    public void jumpToFeedBackPage(Context context, Bundle bundle) {
        // A null context is ignored; otherwise the activity is started with the bundle through
        // AppUtils.
        if (context == null) {
            return;
        }
        AppUtils.startActivity(context, new Intent(context, FeedBackActivity.class), bundle);
    }

    @Override
    public void jumpToMyFeedBackPage(Context context, Bundle bundle) {
        if (context == null) {
            return;
        }
        AppUtils.startActivity(context, new Intent(context, MyFeedbackActivity.class), bundle);
    }

    @Override
    public Intent getFeedBackIntent(Context context) {
        return new Intent(context, FeedBackActivity.class);
    }

    @Override
    public void finishPage(Context context, boolean isFromMainVisible) {
        if (context == null) {
            return;
        }

        // Only a FeedBackActivity is finished; any other context is ignored.
        if(context instanceof FeedBackActivity){
            FeedBackActivity feedBackActivity = (FeedBackActivity) context;
            feedBackActivity.finishPage(isFromMainVisible);
        }
    }

    @Override
    public boolean isMyFeedBackActivity(Activity activity) {
        return activity instanceof MyFeedbackActivity;
    }

    @Override
    public void doRefreshFeedback(MessageHandler messageHandler, boolean pinned, boolean highlighted, boolean isForce) {
        long now = System.currentTimeMillis();

        // Unless forced, returns early when less time than the refresh interval has passed since
        // the last refresh; the interval is in seconds and is scaled to milliseconds. With an
        // interval of 300, a call 200000 ms after the last refresh returns early.
        if (!isForce && (now - AppCore.getInstance().feedbackMaxIdSetting.lastRefreshTime < AppCore.getInstance().getFeedbackRefreshInterval() * 1000L)) {
            return;
        }

        long maxId = AppCore.getInstance().feedbackMaxIdSetting.getMaxId();
        // A non-positive in-memory max id causes a reload from storage before it is read again.
        if (maxId <= 0) {
            AppCore.getInstance().feedbackMaxIdSetting.load(BaseApplication.getInstance());
            maxId = AppCore.getInstance().feedbackMaxIdSetting.getMaxId();
        }

        // The refresh time is recorded and saved before the loader starts, so this attempt counts
        // toward the throttle whether or not the load succeeds.
        AppCore.getInstance().feedbackMaxIdSetting.lastRefreshTime = System.currentTimeMillis();
        AppCore.getInstance().feedbackMaxIdSetting.save(BaseApplication.getInstance());

        // The stored max id is handed to the request, and the caller's pinned and highlighted
        // flags are copied onto it.
        StickyFeedbackItem item = new StickyFeedbackItem("article-pagenewark-android",0,maxId,50,0,2);
        item.highlighted = highlighted;
        item.pinned = pinned;
        new FeedbackLoader(messageHandler, BaseApplication.getInstance(), item).start();

    }

    @Override
    public JsBridgeHandler getJsBridgeHandler(Context context) {
        return new DefaultJsBridgeHandler(context);
    }

    @Override
    public void clearData(Context context) {
        FeedbackDatabase.getInstance(context).clearAll();
    }

    @Override
    public void closeDB() {
        FeedbackDatabase.closeDatabase();
    }

    public long getMaxMinId(Context context, boolean descend) {
        // descend is passed straight to the database query.
        return FeedbackDatabase.getInstance(context).getMaxMinId(descend);
    }

    @Override
    public String getName() {
        return "feedBack";
    }
}

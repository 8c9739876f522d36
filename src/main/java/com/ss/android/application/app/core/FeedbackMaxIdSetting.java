package com.ss.android.application.app.core;

import android.content.Context;

/**
 * The newest feedback message the user has seen (maxId) and when feedback was last refreshed,
 * kept in the "feedback_setting" prefs.
 */
public class FeedbackMaxIdSetting {
    private long maxId;
    public long lastRefreshTime;

    public long getMaxId() {
        return maxId;
    }

    public void setMaxId(Context context, long maxId) {
        this.maxId = maxId;
        save(context);
    }

    public void load(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("feedback_setting", Context.MODE_PRIVATE);
        maxId = prefs.getLong("max_id", 0);
        lastRefreshTime = prefs.getLong("last_refresh_time", 0);
    }

    public void save(Context context) {
        context.getSharedPreferences("feedback_setting", Context.MODE_PRIVATE).edit()
                .putLong("max_id", maxId).putLong("last_refresh_time", lastRefreshTime).apply();
    }
}

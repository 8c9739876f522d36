package com.ss.android.application.app.feedback;

import android.content.Context;

/**
 * The messages the user has seen: once the server took them as viewed, the kept copies are marked
 * read (status 2), so they are not sent again.
 */
public class Store {
    private static Store sInstance;
    private final Context context;

    private Store(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Store getInstance(Context context) {
        if (sInstance == null && context != null) {
            sInstance = new Store(context);
        }
        return sInstance;
    }

    public void flush() {
        FeedbackDatabase.getInstance(context).getWritableDatabase().execSQL("UPDATE feedback SET status = 2");
    }
}

/*
 * SQLite helper for a single table of feedback messages, shared as a lazily created singleton
 * bound to the application context. FeedbackLoader fills it through save, and getMaxMinId reports
 * the stored id bounds. closeDatabase drops the instance, so the next getInstance reopens it.
 */
package com.ss.android.application.app.feedback;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * The feedback messages loaded so far, kept on the device (database "feedback.db").
 */
public class FeedbackDatabase extends SQLiteOpenHelper {
    private static FeedbackDatabase sInstance;

    private FeedbackDatabase(Context context) {
        super(context, "feedback.db", null, 1);
    }

    public static synchronized FeedbackDatabase getInstance(Context context) {
        if (sInstance == null) {
            // Using the application context keeps the singleton from holding on to an activity.
            sInstance = new FeedbackDatabase(context.getApplicationContext());
        }
        return sInstance;
    }

    public static synchronized void closeDatabase() {
        if (sInstance != null) {
            sInstance.close();
            sInstance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE feedback (id INTEGER PRIMARY KEY, type INTEGER, content TEXT, image_url TEXT,"
                + " timestamp INTEGER, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    void save(List<FeedbackItem> items) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction covers the whole list: either every row is written or, if an insert
        // throws, none are.
        db.beginTransaction();
        try {
            for (FeedbackItem item : items) {
                ContentValues values = new ContentValues();
                values.put("id", item.id);
                values.put("type", item.type);
                values.put("content", item.content);
                values.put("image_url", item.imageUrl);
                values.put("timestamp", item.timestamp);
                values.put("status", item.status);
                // Replace on conflict keys rows by id, so loading the same page again overwrites
                // the earlier copies instead of duplicating them or failing.
                db.insertWithOnConflict("feedback", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The highest (descend) or lowest message id kept, 0 when none is. */
    public long getMaxMinId(boolean descend) {
        try (Cursor c = getReadableDatabase().rawQuery(descend ? "SELECT MAX(id) FROM feedback" : "SELECT MIN(id) FROM feedback", null)) {
            // MAX or MIN over an empty table yields one row holding NULL, and getLong reads that
            // as 0, which gives the documented 0.
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    public void clearAll() {
        getWritableDatabase().delete("feedback", null, null);
    }
}

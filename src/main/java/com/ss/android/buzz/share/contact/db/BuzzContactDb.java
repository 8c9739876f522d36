package com.ss.android.buzz.share.contact.db;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Room database of the contacts a user shared with or invited (table share_contact_history);
 * BuzzContactDb_Impl is its generated implementation.
 */
public abstract class BuzzContactDb extends RoomDatabase {

    /** The generated class predates this member; the database's one table is the contact history. */
    @Override
    public void clearAllTables() {
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `share_contact_history`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }
}

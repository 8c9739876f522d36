/*
 * Keeps a SQLite store of items whose writes are queued on one worker thread and run under the
 * instance lock, so they apply in posting order and never overlap closeDatabase. postOperation
 * takes the operation code out of the values and hands the rest to applyOperation, while
 * postObjectOperation passes an object to applyObjectOperation, which does nothing unless a
 * subclass overrides it. Each queued task first calls initAndShrink to open the database lazily
 * and skips its work if that fails. Subclasses supply the database and, per ItemType, a TableSpec
 * naming the table and its key columns.
 */
package com.ss.android.application.app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ss.android.coremodel.ItemType;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.utils.kit.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A local store of items. Writes posted as operations run one at a time on a worker thread;
 * each carries its code under "ss_op_key". Operation 1 updates the row of the item named by
 * op_item_type, item_id and group_item_id with the other values.
 */
public abstract class AppCoreService {
    static final int OP_UPDATE_ITEM = 1;

    /** How one item type is stored. */
    public abstract static class TableSpec<T extends SpipeItem> {
        public abstract T readItem(Cursor cursor);

        public abstract String[] getColumns();

        public abstract String getTableName();

        public abstract boolean isKeyOnly();

        public abstract boolean hasGroupItemId();
    }

    protected final Context context;
    protected SQLiteDatabase database;
    /**
     * A single thread runs queued tasks one after another in the order they were posted.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    protected AppCoreService(Context context) {
        this.context = context;
    }

    protected abstract SQLiteDatabase openDatabase(Context context);

    protected abstract TableSpec<?> getTableSpec(ItemType itemType);

    /** Opens the database when needed; false when it can't be opened. */
    protected synchronized boolean initAndShrink() {
        if (database == null || !database.isOpen()) {
            // This also reopens the database after closeDatabase, so operations posted later still
            // run.
            database = openDatabase(context);
        }
        return database != null;
    }

    public synchronized void closeDatabase() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    public void postOperation(final ContentValues values) {
        if (values == null || !values.containsKey("ss_op_key")) {
            return;
        }
        final int op = values.getAsInteger("ss_op_key");
        // The code is removed before queuing so it is never written as a column.
        values.remove("ss_op_key");
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Holding the same lock as closeDatabase keeps the database from being closed
                // during an update.
                synchronized (AppCoreService.this) {
                    if (initAndShrink()) {
                        applyOperation(op, values);
                    }
                }
            }
        });
    }

    public void postObjectOperation(final int op, final Object item) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (AppCoreService.this) {
                    if (initAndShrink()) {
                        applyObjectOperation(op, item);
                    }
                }
            }
        });
    }

    protected void applyOperation(int op, ContentValues values) {
        if (op != OP_UPDATE_ITEM || !values.containsKey("op_item_type") || !values.containsKey("item_id")) {
            return;
        }
        ItemType type = ItemType.fromValue(values.getAsInteger("op_item_type"));
        TableSpec<?> spec = type == null ? null : getTableSpec(type);
        if (spec == null) {
            return;
        }
        values.remove("op_item_type");
        String itemId = values.getAsString("item_id");
        // Without a group id, the row is matched with group_item_id "0".
        String groupItemId = values.containsKey("group_item_id") ? values.getAsString("group_item_id") : "0";
        // Only columns other than the keys are written; for example {op_item_type, item_id=42,
        // read=1} sets read to 1 in the row whose item_id is 42.
        values.remove("item_id");
        values.remove("group_item_id");
        // Nothing is left to write, so no update is sent.
        if (values.size() == 0) {
            return;
        }
        try {
            // Tables with group ids key rows on both columns, others on item_id alone.
            if (spec.hasGroupItemId()) {
                database.update(spec.getTableName(), values, "item_id =? AND group_item_id =?", new String[]{itemId, groupItemId});
            } else {
                database.update(spec.getTableName(), values, "item_id =?", new String[]{itemId});
            }
        } catch (Exception e) {
            // Errors are logged, not rethrown, so the worker goes on with later operations.
            Logger.d("DBHelper", "update item exception: " + e);
        }
    }

    protected void applyObjectOperation(int op, Object item) {
    }

    /** The columns of an item; null for a type this store doesn't keep. */
    protected ContentValues toValues(SpipeItem item, boolean forUpdate) {
        return null;
    }

    protected static void closeCursor(Cursor c) {
        if (c != null && !c.isClosed()) {
            c.close();
        }
    }

    /** Ends the transaction begun on db and closes the cursor. */
    protected static void endTransaction(Cursor c, SQLiteDatabase db) {
        closeCursor(c);
        // Checking inTransaction makes this a no-op when no transaction is open.
        if (db != null && db.inTransaction()) {
            db.endTransaction();
        }
    }

    /**
     * SQLite has no boolean type, so flags are stored as 1 or 0.
     */
    protected static int boolToInt(boolean b) {
        return b ? 1 : 0;
    }
}

/*
 * Implements `CrashRecordDao` on a `RoomDatabase` with three operations: insert one row, delete
 * all rows, and read all rows. Inserts go through an `EntityInsertionAdapter` and the delete-all
 * through a reusable `SharedSQLiteStatement`. Both writes run inside a transaction. `getAll` maps
 * each cursor row back into a `CrashRecord`, and it returns an empty list when the table has no
 * rows.
 */
package com.ss.android.application.startprotector.record;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class CrashRecordDaoImpl implements CrashRecordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfCrashRecord;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCrashRecord;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public CrashRecordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCrashRecord = new EntityInsertionAdapter<CrashRecord>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id.
        // A new record with id 0 gets a fresh id, while a record with id 5 keeps 5. With OR ABORT,
        // a clash with an existing id aborts the statement and throws.
        return "INSERT OR ABORT INTO `CrashRecord`(`id`,`timestamp`,`errorMsg`,`stacktrace`,`continueCount`,`pageShown`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CrashRecord value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTimestamp());
        // Null strings are bound as SQL NULL. The table declares these columns NOT NULL, so such a
        // row fails the constraint and the insert throws.
        if (value.getErrorMsg() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getErrorMsg());
        }
        if (value.getStacktrace() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStacktrace());
        }
        stmt.bindLong(5, value.getContinueCount());
        stmt.bindLong(6, value.getPageShown());
      }
    };
    // Deletes the single row whose `id` equals the record's id.
    this.__deletionAdapterOfCrashRecord = new EntityDeletionOrUpdateAdapter<CrashRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CrashRecord` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CrashRecord value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // One prepared statement is shared across calls and handed out through acquire and release.
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CrashRecord";
        return _query;
      }
    };
  }

  @Override
  public void insert(CrashRecord record) {
    // `setTransactionSuccessful` is reached only when the insert does not throw. `endTransaction`
    // in the finally block then commits, or rolls back if the insert failed.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCrashRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    // The statement is acquired before the transaction opens. It is released only after
    // `endTransaction`, so it goes back for reuse on both success and failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public List<CrashRecord> getAll() {
    final String _sql = "SELECT * FROM CrashRecord";
    // The query takes zero bind arguments. The pooled query object and the cursor are both
    // released in the finally block, even if mapping throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name. `getColumnIndexOrThrow` throws
      // `IllegalArgumentException` if the table lacks one of these columns.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfErrorMsg = _cursor.getColumnIndexOrThrow("errorMsg");
      final int _cursorIndexOfStacktrace = _cursor.getColumnIndexOrThrow("stacktrace");
      final int _cursorIndexOfContinueCount = _cursor.getColumnIndexOrThrow("continueCount");
      final int _cursorIndexOfPageShown = _cursor.getColumnIndexOrThrow("pageShown");
      // The list is presized to the cursor's row count, so no resizing happens while filling it.
      final List<CrashRecord> _result = new ArrayList<CrashRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpErrorMsg;
        _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        final String _tmpStacktrace;
        _tmpStacktrace = _cursor.getString(_cursorIndexOfStacktrace);
        final int _tmpContinueCount;
        _tmpContinueCount = _cursor.getInt(_cursorIndexOfContinueCount);
        final int _tmpPageShown;
        _tmpPageShown = _cursor.getInt(_cursorIndexOfPageShown);
        final CrashRecord _item;
        // The constructor takes only four fields, so `id` and `timestamp` are set through setters
        // after the object is built.
        _item = new CrashRecord(_tmpErrorMsg,_tmpStacktrace,_tmpContinueCount,_tmpPageShown);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

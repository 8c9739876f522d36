/*
 * Room database class for the `CrashRecord` table. `createOpenHelper` wires a `RoomOpenHelper`
 * (schema version 3) into the configured SQLite helper factory. That helper creates the table on
 * first open, checks the schema after migrations, and initialises the invalidation tracker on
 * every open. `getCrashRecordDao` lazily builds one `CrashRecordDaoImpl` per database instance and
 * hands the same object out on every call.
 */
package com.ss.android.application.startprotector.record;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class CrashRecordDatabase_Impl extends CrashRecordDatabase {
  private volatile CrashRecordDao _crashRecordDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version 3 passed to the delegate is the schema version. The two strings at the end are
    // the identity hash and legacy hash that `RoomOpenHelper` compares with the one stored in
    // `room_master_table` on open.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // `id` is an AUTOINCREMENT primary key, and every other column is NOT NULL, so the DAO
        // cannot store null text.
        db.execSQL("CREATE TABLE IF NOT EXISTS `CrashRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `errorMsg` TEXT NOT NULL, `stacktrace` TEXT NOT NULL, `continueCount` INTEGER NOT NULL, `pageShown` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the same identity hash given to `RoomOpenHelper`, so the next open's check
        // matches this schema.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"aa0735c9b8a829a6150b3205646166ce\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only `CrashRecord` is dropped; `room_master_table` stays.
        db.execSQL("DROP TABLE IF EXISTS `CrashRecord`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        // Registered callbacks are optional and run in list order.
        if (mCallbacks != null) {
          for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
            mCallbacks.get(i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The database field and the invalidation tracker are set up before the user callbacks
        // run, so any callback that queries finds them ready.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
            mCallbacks.get(i).onOpen(db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase db) {
        // Each `TableInfo.Column` takes name, type, not-null flag and primary-key position. Here
        // `id` is at position 1, the rest are at 0, and the expected table has no foreign keys or
        // indices.
        final HashMap<String, TableInfo.Column> _columnsCrashRecord = new HashMap<String, TableInfo.Column>(6);
        _columnsCrashRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCrashRecord.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsCrashRecord.put("errorMsg", new TableInfo.Column("errorMsg", "TEXT", true, 0));
        _columnsCrashRecord.put("stacktrace", new TableInfo.Column("stacktrace", "TEXT", true, 0));
        _columnsCrashRecord.put("continueCount", new TableInfo.Column("continueCount", "INTEGER", true, 0));
        _columnsCrashRecord.put("pageShown", new TableInfo.Column("pageShown", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCrashRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCrashRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCrashRecord = new TableInfo("CrashRecord", _columnsCrashRecord, _foreignKeysCrashRecord, _indicesCrashRecord);
        final TableInfo _existingCrashRecord = TableInfo.read(db, "CrashRecord");
        // If a migration leaves any difference in columns, types, nullability or keys, the open
        // fails with both the expected and found shapes in the message.
        if (! _infoCrashRecord.equals(_existingCrashRecord)) {
          throw new IllegalStateException("Migration didn't properly handle CrashRecord(com.ss.android.application.startprotector.record.CrashRecord).\n"
                  + " Expected:\n" + _infoCrashRecord + "\n"
                  + " Found:\n" + _existingCrashRecord);
        }
      }
    }, "aa0735c9b8a829a6150b3205646166ce", "5dfbb3cc87bb4a21206ea3cdf2b77974");
    // The SQLite helper gets its context and file name from the Room configuration, with
    // `RoomOpenHelper` as its callback, so Room's create, open and migrate logic runs inside it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only the `CrashRecord` table is watched for changes.
    return new InvalidationTracker(this, "CrashRecord");
  }

  @Override
  public CrashRecordDao getCrashRecordDao() {
    // Double-checked lazy creation. The field is volatile, so other threads see a fully built DAO,
    // and the lock on `this` stops two threads from each building one.
    if (_crashRecordDao != null) {
      return _crashRecordDao;
    } else {
      synchronized(this) {
        if(_crashRecordDao == null) {
          _crashRecordDao = new CrashRecordDaoImpl(this);
        }
        return _crashRecordDao;
      }
    }
  }
}

/*
 * Builds the SQLite open helper for a Room database with one table, `share_contact_history`, whose
 * rows have a text id, name, phone number and an integer invited flag. A `RoomOpenHelper` delegate
 * creates or drops the schema and writes the identity hash into `room_master_table`. On open, the
 * delegate stores the database, starts the invalidation tracker, then forwards the event to
 * registered callbacks. `validateMigration` compares the expected table layout with the one on
 * disk and fails on any difference. The tracker built in `createInvalidationTracker` watches that
 * same single table.
 */
package com.ss.android.buzz.share.contact.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class BuzzContactDb_Impl extends BuzzContactDb {
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate is created with schema version 1. The first hash passed after it must match the
    // one stored by `createAllTables`, or Room treats the schema as changed.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // `IF NOT EXISTS` lets this run on a file that already holds the table without failing.
        // The table has no auto-increment key, so callers supply the text `id`.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `share_contact_history` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `phoneNumber` TEXT NOT NULL, `isInvited` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // `INSERT OR REPLACE` on a fixed id overwrites the hash row instead of adding a second one
        // when creation runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"97e9f819f72f67f93ee7bdcb79c2f923\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the data table is dropped; `room_master_table` is left for Room to rewrite.
        _db.execSQL("DROP TABLE IF EXISTS `share_contact_history`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // `mCallbacks` may be null when no callbacks were registered, so every loop over it is
        // guarded.
        if (BuzzContactDb_Impl.this.mCallbacks != null) {
          int size = BuzzContactDb_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            BuzzContactDb_Impl.this.mCallbacks.get(i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database must be stored and the tracker set up before callbacks run, so a callback
        // that queries or writes sees a ready database.
        BuzzContactDb_Impl.this.mDatabase = _db;
        BuzzContactDb_Impl.this.internalInitInvalidationTracker(_db);
        if (BuzzContactDb_Impl.this.mCallbacks != null) {
          int size = BuzzContactDb_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            BuzzContactDb_Impl.this.mCallbacks.get(i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsShareContactHistory = new HashMap<String, TableInfo.Column>(4);
        // A primary-key position of 1 marks `id` as the first and only key column. Position 0 on
        // the other columns means they are not part of the key.
        _columnsShareContactHistory.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsShareContactHistory.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsShareContactHistory.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", true, 0));
        _columnsShareContactHistory.put("isInvited", new TableInfo.Column("isInvited", "INTEGER", true, 0));
        // Empty foreign-key and index sets mean an on-disk table with any index or foreign key
        // also counts as a mismatch.
        final HashSet<TableInfo.ForeignKey> _foreignKeysShareContactHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShareContactHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShareContactHistory = new TableInfo("share_contact_history", _columnsShareContactHistory, _foreignKeysShareContactHistory, _indicesShareContactHistory);
        final TableInfo _existingShareContactHistory = TableInfo.read(_db, "share_contact_history");
        // `TableInfo` equality covers name, columns, foreign keys and indices. Any drift left by a
        // migration throws here with both layouts in the message.
        if (! _infoShareContactHistory.equals(_existingShareContactHistory)) {
          throw new IllegalStateException("Migration didn't properly handle share_contact_history(com.ss.android.buzz.model.Contact).\n"
                  + " Expected:\n" + _infoShareContactHistory + "\n"
                  + " Found:\n" + _existingShareContactHistory);
        }
      }
    }, "97e9f819f72f67f93ee7bdcb79c2f923", "f56798fbdd0f7604e9726590d9f1630d");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openHelper).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to `share_contact_history` mark it invalid, so observers of queries on that table are
    // notified.
    return new InvalidationTracker(this, "share_contact_history");
  }
}

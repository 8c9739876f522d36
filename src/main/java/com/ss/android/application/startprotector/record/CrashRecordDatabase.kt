/*
 * Defines the Room database that stores crash records in crash_event_record.db and reaches them
 * through one DAO. The companion builds one shared instance on first use, allows queries on the
 * main thread, and registers migrations 1→2, 1→3 and 2→3 that add continueCount and pageShown to
 * CrashRecord.
 */
package com.ss.android.application.startprotector.record

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.utils.kit.Logger

abstract class CrashRecordDatabase : RoomDatabase() {

    /**
     * Room's generated subclass implements this, and clearAllTables below goes through it.
     */
    abstract fun getCrashRecordDao(): CrashRecordDao

    /** The generated class predates this member; the database's one table is the crash table. */
    override fun clearAllTables() {
        getCrashRecordDao().clearAll()
    }

    companion object {
        /**
         * The SYNCHRONIZED lazy builds the database once, even when several threads touch instance
         * together, and every later access returns that same object.
         */
        val instance: CrashRecordDatabase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            (Room.databaseBuilder(BaseApplication.getInstance(), CrashRecordDatabase::class.java, "crash_event_record.db"))
                    .allowMainThreadQueries()
                    .addMigrations(
                            object : Migration(1, 2) {
                                // Adds both columns as NOT NULL INTEGER defaulting to 0, as the schema expects.
                                override fun migrate(database: SupportSQLiteDatabase) {
                                    Logger.log("StartProtector", "migrate 1 -> 2")
                                    // SQLite accepts ADD COLUMN with NOT NULL only when a non-null
                                    // default is given, so dropping default '0' would make this
                                    // statement fail.
                                    database.execSQL("ALTER TABLE CrashRecord ADD COLUMN 'continueCount' INTEGER NOT NULL default '0'")
                                    database.execSQL("ALTER TABLE CrashRecord ADD COLUMN 'pageShown' INTEGER NOT NULL default '0'")
                                }
                            },
                            object : Migration(1, 3) {
                                // Room takes the single migration that reaches furthest, so a
                                // version-1 database goes straight through here instead of
                                // chaining 1→2 and 2→3; that is why both column additions are
                                // repeated.
                                override fun migrate(database: SupportSQLiteDatabase) {
                                    Logger.log("StartProtector", "migrate 1 -> 3")
                                    database.execSQL("ALTER TABLE CrashRecord ADD COLUMN 'continueCount' INTEGER NOT NULL default '0'")
                                    database.execSQL("ALTER TABLE CrashRecord ADD COLUMN 'pageShown' INTEGER NOT NULL default '0'")
                                }
                            },
                            object : Migration(2, 3) {
                                // Only logs: a version-2 database already got both columns from
                                // 1→2, so reaching 3 needs no schema change.
                                override fun migrate(database: SupportSQLiteDatabase) {
                                    Logger.log("StartProtector", "migrate 2 -> 3")
                                }
                            })
                    .build()
        }
    }

}

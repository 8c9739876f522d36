/*
 * Room data-access interface for stored crash records: insert one, read every row, or delete them
 * all.
 */
package com.ss.android.application.startprotector.record

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface CrashRecordDao {
    @Insert
    fun insert(record: CrashRecord)

    @Query("DELETE FROM CrashRecord")
    fun clearAll()

    @Query("SELECT * FROM CrashRecord")
    fun getAll(): List<CrashRecord>
}

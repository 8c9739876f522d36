package com.ss.android.application.startprotector.record

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One stored crash; the id is assigned on insert, the timestamp when the record is made.
 */
@Entity
class CrashRecord(val errorMsg: String, val stacktrace: String, val continueCount: Int, val pageShown: Int) {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    var timestamp: Long = System.currentTimeMillis()
}

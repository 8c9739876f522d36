/*
 * Persists upload tasks in a SQLite database by handing every table operation to the publish
 * adapters from UgcPublishTypeAdapter.inst.getPublishAdapters(). Create, upgrade and downgrade run
 * each adapter's hook in turn. Load gathers tasks from every adapter, while save and delete stop
 * at the first adapter that reports success. A SQLiteException from an adapter is logged with the
 * recorded schema versions, and that adapter's table is recreated, so a broken table loses its
 * rows instead of failing the call. The companion also maps task statuses to the integer codes
 * stored in rows.
 */
package com.ss.android.article.ugc.upload.cache

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import com.ss.android.article.ugc.publish.UgcPublishTypeAdapter
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.utils.CrashReporter
import java.io.File

class UploadCacheHelper(context: Context) : SQLiteOpenHelper(
    context, DATABASE_NAME, null, DATABASE_VERSION
) {

    companion object {
        /**
         * Shared across the process and starts at 0. Only onUpgrade and onDowngrade set it;
         * getLastVersion and reportError read it.
         */
        private var lastVersion: Int = 0

        private var currentVersion: Int = DATABASE_VERSION

        private const val DATABASE_VERSION = 13
        private const val DATABASE_NAME = "video_cache_db"

        fun getLastVersion(): Int {
            return lastVersion
        }

        fun getCurrentVersion(): Int {
            return currentVersion
        }

        /**
         * These codes are written to the database, so the numbers must stay stable. Any status
         * without its own case is stored as 3, the same code as FAILED.
         */
        fun statusToCode(status: UgcUploadStatus): Int {
            return when (status) {
                UgcUploadStatus.WAITING -> 0
                UgcUploadStatus.UPLOADING -> 1
                UgcUploadStatus.STOPPED -> 2
                UgcUploadStatus.FAILED -> 3
                UgcUploadStatus.PUBLISHING -> 4
                UgcUploadStatus.FINISHED -> 5
                UgcUploadStatus.DELETED -> 6
                UgcUploadStatus.PROCESSING -> 7
                else -> 3
            }
        }

        /**
         * Reverses statusToCode. An unknown stored code such as 9 comes back as FAILED instead of
         * throwing.
         */
        fun codeToStatus(code: Int): UgcUploadStatus {
            return when (code) {
                0 -> UgcUploadStatus.WAITING
                1 -> UgcUploadStatus.UPLOADING
                2 -> UgcUploadStatus.STOPPED
                3 -> UgcUploadStatus.FAILED
                4 -> UgcUploadStatus.PUBLISHING
                5 -> UgcUploadStatus.FINISHED
                6 -> UgcUploadStatus.DELETED
                7 -> UgcUploadStatus.PROCESSING
                else -> UgcUploadStatus.FAILED
            }
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        UgcPublishTypeAdapter.inst.getPublishAdapters().forEach { it.onCreate(db) }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // A database file untouched for more than a week is dropped instead of migrated
        val dbFileTime = File(db.path).lastModified()
        // The cutoff is now minus 7 × 24 × 3600 × 1000 = 604,800,000 ms. File.lastModified returns
        // 0 for a missing file, which also falls below the cutoff.
        val dbChangeTime = System.currentTimeMillis() - (7 * 24 * 3600 * 1000L)
        if (dbFileTime < dbChangeTime) {
            // The early return skips recording the versions, so later error reports keep the
            // earlier values.
            UgcPublishTypeAdapter.inst.getPublishAdapters().forEach { it.recreateTable(db) }
            return
        }
        lastVersion = oldVersion
        currentVersion = newVersion
        UgcPublishTypeAdapter.inst.getPublishAdapters().forEach {
            it.onUpgrade(db, oldVersion, newVersion)
        }
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        lastVersion = oldVersion
        currentVersion = newVersion
        UgcPublishTypeAdapter.inst.getPublishAdapters().forEach {
            it.onDowngrade(db, oldVersion, newVersion)
        }
    }

    @Synchronized
    fun loadTasks(): List<UgcUploadTask> {
        val result = mutableListOf<UgcUploadTask>()
        // A failing adapter adds no tasks but does not stop the others. Its recreated table is
        // empty on the next load.
        UgcPublishTypeAdapter.inst.getPublishAdapters().forEach {
            try {
                result.addAll(it.loadTasks(readableDatabase))
            } catch (e: SQLiteException) {
                reportError(e)
                it.recreateTable(writableDatabase)
            }
        }
        return result
    }

    @Synchronized
    fun saveTask(task: UgcUploadTask): Boolean {
        var isWriteSuccess = false
        // Adapters are tried in list order, and the first that returns true ends the loop. False
        // means no adapter accepted the task or every attempt threw.
        for (adapter in UgcPublishTypeAdapter.inst.getPublishAdapters()) {
            try {
                val result = adapter.saveTask(writableDatabase, task)
                if (result) {
                    isWriteSuccess = true
                    break
                }
            } catch (e: SQLiteException) {
                reportError(e)
                // After recreating the table, the loop moves on to the next adapter instead of
                // retrying this one.
                adapter.recreateTable(writableDatabase)
                continue
            }
        }
        return isWriteSuccess
    }

    @Synchronized
    fun deleteTask(task: UgcUploadTask): Boolean {
        // Follows the same first-success rule as saveTask.
        var isWriteSuccess = false
        for (adapter in UgcPublishTypeAdapter.inst.getPublishAdapters()) {
            try {
                val result = adapter.deleteTask(writableDatabase, task)
                if (result) {
                    isWriteSuccess = true
                    break
                }
            } catch (e: SQLiteException) {
                reportError(e)
                adapter.recreateTable(writableDatabase)
                continue
            }
        }
        return isWriteSuccess
    }

    /**
     * Wraps the exception so the crash log carries the recorded versions, e.g. "last version: 12,
     * current version: 13".
     */
    private fun reportError(e: SQLiteException) {
        CrashReporter.logException(
            RuntimeException("last version: $lastVersion, current version: $currentVersion", e)
        )
    }
}

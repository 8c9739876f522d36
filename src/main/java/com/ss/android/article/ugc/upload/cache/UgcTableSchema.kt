package com.ss.android.article.ugc.upload.cache

import android.database.sqlite.SQLiteDatabase
import com.ss.android.article.ugc.upload.UgcUploadTask

/** The table one kind of post keeps its upload tasks in, inside the upload cache database. */
interface UgcTableSchema {
    fun onCreate(db: SQLiteDatabase)

    fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        upgradeSchema(db, oldVersion, newVersion)
    }

    fun upgradeSchema(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        recreateTable(db)
    }

    fun recreateTable(db: SQLiteDatabase)

    fun loadTasks(db: SQLiteDatabase): List<UgcUploadTask>

    fun saveTask(db: SQLiteDatabase, task: UgcUploadTask): Boolean

    fun deleteTask(db: SQLiteDatabase, task: UgcUploadTask): Boolean
}

/*
 * Reads table names from sqlite_master and a table's column names, closing each cursor once it is
 * read.
 */
package com.ss.android.utils

import android.database.sqlite.SQLiteDatabase

fun SQLiteDatabase.getTableNames(): List<String> =
    rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null).use { cursor ->
        List(cursor.count) { cursor.moveToNext(); cursor.getString(0) }
    }

/**
 * The table name goes in as a bound argument, so its text is never parsed as SQL.
 */
fun SQLiteDatabase.getTableColumnNames(table: String): List<String> =
    rawQuery("SELECT name FROM pragma_table_info(?)", arrayOf(table)).use { cursor ->
        List(cursor.count) { cursor.moveToNext(); cursor.getString(0) }
    }

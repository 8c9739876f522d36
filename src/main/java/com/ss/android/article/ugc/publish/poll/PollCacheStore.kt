/*
 * Stores poll publish tasks in an SQLite table so they can be restored later. Each UgcUploadTask
 * that has image upload info and poll publish info becomes one row keyed by the task id. onCreate
 * and onUpgrade manage the schema, saveTask writes a row, deleteTask removes one, and loadTasks
 * reads rows back through readTasks. Lists, permissions, images, options, POI and GPS are turned
 * into text for their columns on write and parsed back on read. Once a row exists, saveTask
 * changes only its status, progress and images, so the other columns keep what the first insert
 * wrote.
 */
package com.ss.android.article.ugc.publish.poll

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.execSqlWithLog
import com.ss.android.article.ugc.upload.joinLongs
import com.ss.android.article.ugc.upload.parseRichContentList
import com.ss.android.article.ugc.upload.publishinfo.GpsInfo
import com.ss.android.article.ugc.upload.publishinfo.PoiInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcPollPublishInfo
import com.ss.android.article.ugc.upload.toJsonString
import com.ss.android.article.ugc.upload.service.UgcPublishPermissions
import com.ss.android.article.ugc.upload.splitLongs
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadItem
import com.ss.android.article.ugc.upload.cache.UgcTableSchema
import com.ss.android.article.ugc.upload.cache.UploadCacheHelper
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.getTableNames
import com.ss.android.utils.toJsonString
import org.json.JSONArray
import org.json.JSONObject

class PollCacheStore : UgcTableSchema {
    override fun onCreate(db: SQLiteDatabase) {
        // Status defaults to the WAITING code and progress to 0, so a row inserted without those
        // fields loads as a waiting task with no progress.
        db.execSqlWithLog(
            "CREATE TABLE $TABLE_NAME (" +
                "_id INTEGER PRIMARY KEY, " +
                "$COLUMN_CREATE_TIME LONG, " +
                "$COLUMN_TITLE TEXT, " +
                "$COLUMN_TITLE_RICH_SPAN TEXT, " +
                "$COLUMN_TAG_INFO TEXT, " +
                "$COLUMN_PERMISSION TEXT, " +
                "$COLUMN_EVENT_EXTRA TEXT, " +
                "$COLUMN_UPLOAD_STATUS INTEGER DEFAULT ${UploadCacheHelper.statusToCode(UgcUploadStatus.WAITING)}, " +
                "$COLUMN_UPLOAD_PROGRESS INTEGER DEFAULT 0, " +
                "$COLUMN_IMAGE TEXT, " +
                "$COLUMN_OPTIONS TEXT, " +
                "$COLUMN_END_TIME TEXT, " +
                "$COLUMN_POI TEXT, " +
                "$COLUMN_GPS TEXT" +
                ");",
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // A missing table is created with the current schema, and none of the version steps below
        // run.
        if (TABLE_NAME !in db.getTableNames()) {
            onCreate(db)
            return
        }
        // An empty table holds no rows worth keeping, so it is rebuilt with the latest schema
        // instead of being migrated step by step.
        val empty = DatabaseUtils.queryNumEntries(db, TABLE_NAME) <= 0
        if (empty) {
            recreateTable(db)
            return
        }
        // Rows from versions below 9 are discarded, and the table is rebuilt without the POI and
        // GPS columns, which the next step adds. For example, oldVersion 5 runs both blocks, while
        // oldVersion 10 runs only the ALTER statements.
        if (oldVersion < 9) {
            db.execSqlWithLog("DROP TABLE IF EXISTS $TABLE_NAME;")
            db.execSqlWithLog(
                "CREATE TABLE $TABLE_NAME (" +
                    "_id INTEGER PRIMARY KEY, " +
                    "$COLUMN_CREATE_TIME LONG, " +
                    "$COLUMN_TITLE TEXT, " +
                    "$COLUMN_TITLE_RICH_SPAN TEXT, " +
                    "$COLUMN_TAG_INFO TEXT, " +
                    "$COLUMN_PERMISSION TEXT, " +
                    "$COLUMN_EVENT_EXTRA TEXT, " +
                    "$COLUMN_UPLOAD_STATUS INTEGER DEFAULT ${UploadCacheHelper.statusToCode(UgcUploadStatus.WAITING)}, " +
                    "$COLUMN_UPLOAD_PROGRESS INTEGER DEFAULT 0, " +
                    "$COLUMN_IMAGE TEXT, " +
                    "$COLUMN_OPTIONS TEXT, " +
                    "$COLUMN_END_TIME TEXT" +
                    ");",
            )
        }
        // Tables from versions 9 to 12 keep their rows and gain the two location columns, which
        // read back as null for those older rows.
        if (oldVersion < 13) {
            db.execSqlWithLog("ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_POI TEXT;")
            db.execSqlWithLog("ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_GPS TEXT;")
        }
    }

    /**
     * All stored tasks are lost here, because the table is dropped before being recreated with the
     * current schema.
     */
    override fun recreateTable(db: SQLiteDatabase) {
        db.execSqlWithLog("DROP TABLE IF EXISTS $TABLE_NAME;")
        onCreate(db)
    }

    override fun loadTasks(db: SQLiteDatabase): List<UgcUploadTask> {
        val result = mutableListOf<UgcUploadTask>()
        // Rows come back newest first by create time, and a null cursor gives an empty list.
        val cursor = db.query(
            TABLE_NAME,
            null,
            null,
            null,
            null,
            null,
            "$COLUMN_CREATE_TIME DESC",
        ) ?: return result
        // use closes the cursor even when parsing a row throws.
        cursor.use { readTasks(it, result) }
        return result
    }

    override fun saveTask(db: SQLiteDatabase, task: UgcUploadTask): Boolean {
        // Tasks of any other upload or publish type are rejected with false, and nothing is
        // written.
        val uploadInfo = task.uploadInfo as? UgcImageUploadInfo ?: return false
        val publishInfo = task.publishInfo as? UgcPollPublishInfo ?: return false
        val values = ContentValues().apply {
            put(COLUMN_UPLOAD_STATUS, UploadCacheHelper.statusToCode(task.status))
            put(COLUMN_UPLOAD_PROGRESS, task.progress)
            put(COLUMN_IMAGE, uploadInfo.imageItems.toJsonString())
        }
        // An existing row only gets its progress fields updated; otherwise the full row is inserted.
        val existed = db
            .query(TABLE_NAME, null, "_id = ?", arrayOf(task.id.toString()), null, null, null)
            ?.use { it.moveToNext() } ?: false
        // If the update matches no row, control falls through to the full insert below.
        if (existed) {
            val count = db.update(TABLE_NAME, values, "_id = ?", arrayOf(task.id.toString()))
            if (count > 0) return true
        }
        // The same ContentValues, which already hold status, progress and images, gain every
        // remaining column, so the insert writes a complete row.
        values.apply {
            put("_id", task.id)
            put(COLUMN_CREATE_TIME, task.createTime)
            put(COLUMN_TITLE, publishInfo.title)
            put(COLUMN_TITLE_RICH_SPAN, publishInfo.richSpans.toJsonString())
            put(COLUMN_TAG_INFO, publishInfo.topicIds.joinLongs())
            put(COLUMN_PERMISSION, publishInfo.permissions?.toJsonString())
            // The extras are stored as their JSON text, and readTasks falls back to an empty
            // object when that text cannot be parsed.
            put(COLUMN_EVENT_EXTRA, task.eventExtras.toString())
            // Options are stored as a flat array of alternating first/second values.
            val optionsJson = JSONArray().apply {
                // Each pair adds two entries, so the options ("A","B") and ("C","D") are stored as
                // ["A","B","C","D"].
                publishInfo.options.forEach { pair ->
                    put(pair.first)
                    put(pair.second)
                }
            }
            put(COLUMN_OPTIONS, optionsJson.toString())
            put(COLUMN_END_TIME, publishInfo.endTimeInSec)
            put(COLUMN_POI, publishInfo.poiInfo?.toJsonString())
            put(COLUMN_GPS, publishInfo.gpsInfo?.toJsonString())
        }
        // CONFLICT_REPLACE overwrites any row with the same _id. Success means the returned row id
        // equals task.id, and an insert error returns -1, which makes the result false.
        val id = db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        return id == task.id
    }

    override fun deleteTask(db: SQLiteDatabase, task: UgcUploadTask): Boolean {
        // The same type checks as saveTask apply. The result is true only when a row with the task
        // id was actually deleted.
        if (task.uploadInfo !is UgcImageUploadInfo) return false
        if (task.publishInfo !is UgcPollPublishInfo) return false
        val count = db.delete(TABLE_NAME, "_id = ?", arrayOf(task.id.toString()))
        return count > 0
    }

    /**
     * One task is built per row and appended to result in cursor order. Status and progress come
     * from their columns, and no publish response is restored.
     */
    private fun readTasks(cursor: Cursor, result: MutableList<UgcUploadTask>) {
        while (cursor.moveToNext()) {
            val id = cursor.getLong(cursor.getColumnIndex("_id"))
            val createTime = cursor.getLong(cursor.getColumnIndex(COLUMN_CREATE_TIME))
            val title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE))
            val richSpan = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE_RICH_SPAN)).parseRichContentList()
            val uploadStatus = cursor.getInt(cursor.getColumnIndex(COLUMN_UPLOAD_STATUS))
            val progress = cursor.getInt(cursor.getColumnIndex(COLUMN_UPLOAD_PROGRESS))
            val topicIds = cursor.getString(cursor.getColumnIndex(COLUMN_TAG_INFO)).splitLongs()
            val permission = cursor.getString(cursor.getColumnIndex(COLUMN_PERMISSION))
            val eventExtra = cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_EXTRA))
            // Null or malformed extras become an empty JSONObject, so one bad row does not stop
            // the whole load.
            val extra = try {
                JSONObject(eventExtra)
            } catch (e: Exception) {
                JSONObject()
            }
            // The image column holds a JSON array written by saveTask, and Gson decodes it into an
            // array, which is then copied into a list.
            val imageItems = GsonProvider.getDefaultGson().fromJson(
                cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)),
                Array<UgcImageUploadItem>::class.java,
            ).toList()
            val uploadInfo = UgcImageUploadInfo(imageItems)
            val options = mutableListOf<Pair<String, String>>()
            val optionIndex = cursor.getColumnIndex(COLUMN_OPTIONS)
            // A null options column leaves the poll with no options instead of failing.
            val optionStr = if (cursor.isNull(optionIndex)) null else cursor.getString(optionIndex)
            if (optionStr != null) {
                val optionJson = JSONArray(optionStr)
                // Entries are read two at a time. optString on the second entry means an
                // odd-length array gives an empty second value: ["A","B","C"] yields ("A","B") and
                // ("C","").
                for (index in 0 until optionJson.length() step 2) {
                    options.add(
                        optionJson.getString(index) to optionJson.optString(index + 1),
                    )
                }
            }
            val endTime = cursor.getLong(cursor.getColumnIndex(COLUMN_END_TIME))
            // POI and GPS are null for rows upgraded from versions 9 to 12, and those rows get
            // null poiInfo and gpsInfo.
            val poi = cursor.getString(cursor.getColumnIndex(COLUMN_POI))
            val gps = cursor.getString(cursor.getColumnIndex(COLUMN_GPS))
            val publishInfo = UgcPollPublishInfo(
                title = title,
                richSpans = richSpan,
                topicIds = topicIds,
                permissions = permission?.let {
                    GsonProvider.getDefaultGson().fromJson(it, UgcPublishPermissions::class.java)
                },
                poiInfo = poi?.let {
                    GsonProvider.getDefaultGson().fromJson(it, PoiInfo::class.java)
                },
                gpsInfo = gps?.let {
                    GsonProvider.getDefaultGson().fromJson(it, GpsInfo::class.java)
                },
                options = options,
                endTimeInSec = endTime,
            )
            val task = UgcUploadTask(
                id = id,
                createTime = createTime,
                uploadInfo = uploadInfo,
                publishInfo = publishInfo,
                publishResp = null,
                eventExtras = extra,
                status = UploadCacheHelper.codeToStatus(uploadStatus),
                progress = progress,
            )
            result.add(task)
        }
    }

    /**
     * These names are the stored column names, so renaming a constant without a migration would
     * stop existing rows from being read.
     */
    companion object {
        private const val TABLE_NAME = "poll_cache"
        private const val COLUMN_CREATE_TIME = "create_time"
        private const val COLUMN_TITLE = "title"
        private const val COLUMN_TITLE_RICH_SPAN = "title_rich_span"
        private const val COLUMN_TAG_INFO = "tag_info"
        private const val COLUMN_PERMISSION = "permissions"
        private const val COLUMN_EVENT_EXTRA = "event_extras"
        private const val COLUMN_UPLOAD_STATUS = "upload_status"
        private const val COLUMN_UPLOAD_PROGRESS = "upload_progress"
        private const val COLUMN_IMAGE = "images"
        private const val COLUMN_OPTIONS = "options"
        private const val COLUMN_END_TIME = "end_time_sec"
        private const val COLUMN_POI = "poi_info"
        private const val COLUMN_GPS = "gps_info"
    }
}

/*
 * Stores video upload tasks in one SQLite table, `video_upload`, and turns its rows back into
 * tasks. Each row holds the upload state (status code, progress, video id, cover fields, ext_json)
 * and the publish metadata (title, rich spans, topics, permissions, effects, POI and GPS JSON).
 * `onCreate`, `recreateTable` and `onUpgrade` build and migrate the table. `onUpgrade` runs its
 * version-gated steps in ascending order, then adds two columns by name check. `saveTask` updates
 * only the upload-state columns of an existing row and writes every column when it inserts, while
 * `loadTasks` and `readTasks` rebuild tasks newest first.
 */
package com.ss.android.article.ugc.publish.video

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.os.SystemClock
import com.ss.android.article.ugc.bean.UgcVEEffect
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.cache.UgcTableSchema
import com.ss.android.article.ugc.upload.cache.UploadCacheHelper
import com.ss.android.article.ugc.upload.execSqlWithLog
import com.ss.android.article.ugc.upload.joinLongs
import com.ss.android.article.ugc.upload.parseRichContentList
import com.ss.android.article.ugc.upload.publishinfo.GpsInfo
import com.ss.android.article.ugc.upload.publishinfo.PoiInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcVideoPublishInfo
import com.ss.android.article.ugc.upload.service.UgcPublishPermissions
import com.ss.android.article.ugc.upload.splitLongs
import com.ss.android.article.ugc.upload.toJsonString
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import com.ss.android.utils.CrashReporter
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.getTableColumnNames
import com.ss.android.utils.getTableNames
import com.ss.android.utils.toJsonObject
import com.ss.android.utils.toJsonString
import org.json.JSONArray
import org.json.JSONObject

/**
 * Handles only tasks whose upload and publish info are the video types; `saveTask` and
 * `deleteTask` return false for any other task.
 */
class VideoUploadDbSchema : UgcTableSchema {

    companion object {
        private const val TAB_NAME = "video_upload"
    }

    /**
     * Drops any existing `video_upload` table first, so this call always starts from an empty
     * table. The `video_path NOT NULL` rule means every insert must supply a path, which the
     * insert branch of `saveTask` does.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS $TAB_NAME;")
        db.execSqlWithLog(
            "CREATE TABLE $TAB_NAME (" +
                "_id INTEGER PRIMARY KEY, " +
                "create_time LONG, " +
                "title TEXT, " +
                "title_rich_span TEXT, " + // json of TitleRichContent list
                "tag_info TEXT, " +
                "permissions TEXT, " + // json of permissions
                "event_extras TEXT, " +
                "upload_status INTEGER DEFAULT ${
                    UploadCacheHelper.statusToCode(UgcUploadStatus.WAITING)
                }, " +
                "upload_progress INTEGER DEFAULT 0, " +
                "video_path TEXT NOT NULL, " +
                "cover_timestamp LONG DEFAULT 0, " +
                "cover_path TEXT, " +
                "cover_width INTEGER, " +
                "cover_height INTEGER, " +
                "cover_url TEXT, " +
                "cover_uri TEXT, " +
                "keyframes_uri TEXT, " +
                "ve_effects TEXT, " +
                "video_id TEXT, " +
                "ext_json TEXT, " +
                "poi_info TEXT, " + // json
                "gps_info TEXT" + // json
                ");"
        )
    }

    /**
     * Three outcomes: a missing table is created, an empty table is rebuilt with the current
     * schema since nothing needs migrating, and a table with rows is migrated in place. The
     * version checks are separate `if`s, not `else if`, so an old database runs every later step.
     * For example, oldVersion 9 skips the steps for 7, 8 and 10 but adds `ve_effects` (below 11)
     * and `poi_info`/`gps_info` (below 13).
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        val existingTables = db.getTableNames()
        if (!existingTables.contains(TAB_NAME)) {
            onCreate(db)
            return
        }

        val count = DatabaseUtils.queryNumEntries(db, TAB_NAME)
        if (count <= 0) {
            recreateTable(db)
            return
        }

        // Must run before the `ALTER TABLE` steps below. The rebuilt table lacks `cover_uri`,
        // `keyframes_uri`, `ve_effects`, `poi_info`, `gps_info` and `ext_json`, and those later
        // steps add them back.
        if (oldVersion < 7) {
            recreateTableWithNotNullConstraintRemoved(db, oldVersion)
        }
        if (oldVersion < 8) {
            db.execSqlWithLog("ALTER TABLE $TAB_NAME ADD COLUMN cover_uri TEXT;")
        }
        if (oldVersion < 10) {
            db.execSqlWithLog("ALTER TABLE $TAB_NAME ADD COLUMN keyframes_uri TEXT;")
        }
        if (oldVersion < 11) {
            db.execSqlWithLog("ALTER TABLE $TAB_NAME ADD COLUMN ve_effects TEXT;")
        }
        if (oldVersion < 13) {
            db.execSqlWithLog("ALTER TABLE $TAB_NAME ADD COLUMN poi_info TEXT;")
            db.execSqlWithLog("ALTER TABLE $TAB_NAME ADD COLUMN gps_info TEXT;")
        }
        // `ext_json` and `title_rich_span` are added by checking the column list, not by version,
        // so a column that already exists is never added twice. A failure here is only logged, and
        // the upgrade finishes without throwing.
        try {
            val columns = db.getTableColumnNames(TAB_NAME)
            if (!columns.contains("ext_json")) {
                db.execSqlWithLog("ALTER TABLE $TAB_NAME ADD COLUMN ext_json TEXT;")
            }
            if (!columns.contains("title_rich_span")) {
                db.execSqlWithLog("ALTER TABLE $TAB_NAME ADD COLUMN title_rich_span TEXT;")
            }
        } catch (e: Throwable) {
            CrashReporter.logException(RuntimeException("Error getting column names of $TAB_NAME", e))
        }
    }

    /**
     * All rows are lost. `onCreate` drops the table again, which does no harm after the drop here.
     */
    override fun recreateTable(db: SQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS $TAB_NAME;")
        onCreate(db)
    }

    @Throws(SQLiteException::class)
    override fun loadTasks(db: SQLiteDatabase): MutableList<UgcUploadTask> =
        mutableListOf<UgcUploadTask>().also {
            // Orders by `create_time DESC`, so the newest task comes first. If the query returns a
            // null cursor, the result is an empty list. `use` closes the cursor after `readTasks`
            // has read every row.
            db.query(
                TAB_NAME, null, null, null, null, null,
                "create_time DESC"
            )?.use { cursor ->
                readTasks(cursor, it)
            }
        }

    @Throws(SQLiteException::class)
    override fun saveTask(db: SQLiteDatabase, task: UgcUploadTask): Boolean {
        val uploadInfo = task.uploadInfo as? UgcVideoUploadInfo ?: return false
        val publishInfo = task.publishInfo as? UgcVideoPublishInfo ?: return false

        // These columns change while an upload runs. They are the only ones written when the row
        // already exists.
        val values = ContentValues().apply {
            put("upload_status", UploadCacheHelper.statusToCode(task.status))
            put("upload_progress", task.progress)
            put("video_id", uploadInfo.videoId)
            put("cover_url", uploadInfo.coverUrl)
            put("cover_uri", uploadInfo.coverUri)
            put("cover_path", uploadInfo.coverPath)
            put("ext_json", uploadInfo.mExtJSON)
        }
        // Looks up the row by `_id` to choose between a partial update and a full insert.
        var exists = false
        db.query(
            TAB_NAME, null, "_id = ?",
            arrayOf(task.id.toString()), null, null, null
        )?.use {
            if (it.moveToNext()) {
                exists = true
            }
        }
        // If an existing row is updated, the method returns early and leaves title, topics,
        // effects and other publish fields as stored. If no row was changed, the code falls
        // through to a full insert.
        if (exists) {
            if (db.update(
                    TAB_NAME, values, "_id = ?",
                    arrayOf(task.id.toString())
                ) > 0
            ) {
                return true
            }
        }

        // The insert branch adds the fixed task data to the upload-state values already set.
        with(values) {
            put("_id", task.id)
            put("create_time", task.createTime)
            put("title", publishInfo.title)
            // Checks that the column exists before writing it, and tries to add it if missing. If
            // adding it fails, the value is left out, so the insert never names a column the table
            // lacks.
            if (db.getTableColumnNames(TAB_NAME).contains("title_rich_span")) {
                put("title_rich_span", publishInfo.richSpans.toJsonString())
            } else {
                try {
                    db.execSQL("ALTER TABLE $TAB_NAME ADD COLUMN title_rich_span TEXT;")
                    put("title_rich_span", publishInfo.richSpans.toJsonString())
                } catch (e: SQLiteException) {
                    CrashReporter.logException(
                        RuntimeException("table $TAB_NAME not have column title_rich_span; and create column failed!!!", e)
                    )
                }
            }
            put("tag_info", publishInfo.topicIds.joinLongs())
            put("permissions", publishInfo.permissions?.toJsonString())
            put("event_extras", task.eventExtras.toString())
            put("video_path", uploadInfo.videoPath)
            put("cover_width", uploadInfo.videoWidth)
            put("cover_height", uploadInfo.videoHeight)
            put("cover_timestamp", uploadInfo.coverTimeStamp)
            put("keyframes_uri", publishInfo.keyFrameUri)
            // Written only when the effect list is non-null. Each effect becomes one JSON object
            // in an array stored as text.
            publishInfo.veEffects?.let { effects ->
                put(
                    "ve_effects",
                    JSONArray().also { array ->
                        effects.forEach { effect ->
                            array.put(effect.toJsonObject())
                        }
                    }.toString()
                )
            }
            put("poi_info", publishInfo.poiInfo?.toJsonString())
            put("gps_info", publishInfo.gpsInfo?.toJsonString())
        }
        // `_id` is an INTEGER PRIMARY KEY, so the returned row id equals `task.id` on success. For
        // task id 42 it returns 42 and the method returns true. A failed insert returns -1, so the
        // result is false. `CONFLICT_REPLACE` replaces any row that conflicts with the new one.
        return db.insertWithOnConflict(
            TAB_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE
        ) == task.id
    }

    @Throws(SQLiteException::class)
    override fun deleteTask(db: SQLiteDatabase, task: UgcUploadTask): Boolean {
        // The cast results are discarded. These lines only make the method return false for
        // non-video tasks.
        task.uploadInfo as? UgcVideoUploadInfo ?: return false
        task.publishInfo as? UgcVideoPublishInfo ?: return false

        val rows = db.delete(
            TAB_NAME, "_id = ?",
            arrayOf(task.id.toString())
        )
        // True when at least one row with this `_id` was removed.
        return rows > 0
    }

    /**
     * Renames the old table, creates a new one, copies rows across with `INSERT … SELECT`, then
     * drops the old table. Data survives a schema change that SQLite cannot make with `ALTER
     * TABLE`. The temporary name uses `SystemClock.elapsedRealtime()`. The new table also marks
     * `video_id` as UNIQUE.
     */
    private fun recreateTableWithNotNullConstraintRemoved(database: SQLiteDatabase, oldVersion: Int) {
        val tmpTableName = "table_${SystemClock.elapsedRealtime()}"
        database.execSqlWithLog("ALTER TABLE $TAB_NAME RENAME TO $tmpTableName;")
        database.execSqlWithLog(
            "CREATE TABLE $TAB_NAME (" +
                "_id INTEGER PRIMARY KEY, " +
                "create_time LONG, " +
                "title TEXT, " +
                "title_rich_span TEXT, " + // json of TitleRichContent list
                "tag_info TEXT, " +
                "permissions TEXT, " +
                "event_extras TEXT, " +
                "upload_status INTEGER DEFAULT ${UploadCacheHelper.statusToCode(
                    UgcUploadStatus.WAITING
                )}, " +
                "upload_progress INTEGER DEFAULT 0, " +
                "video_path TEXT NOT NULL, " +
                "cover_timestamp LONG DEFAULT 0, " +
                "cover_path TEXT, " +
                "cover_width INTEGER, " +
                "cover_height INTEGER, " +
                "cover_url TEXT, " +
                "video_id TEXT UNIQUE" +
                ");"
        )

        // The insert column list and the select column list must stay the same length and in the
        // same order. `INSERT … SELECT` matches them by position, not by name.
        val needInsertColumns = mutableListOf(
            "_id",
            "title",
            "upload_status",
            "upload_progress",
            "video_path",
            "cover_timestamp",
            "cover_path",
            "cover_width",
            "cover_height",
            "cover_url",
            "video_id"
        )
        val oldTableColumns = mutableListOf(
            "_id",
            "title",
            "upload_status",
            "upload_progress",
            "video_path",
            "cover_timestamp",
            "cover_path",
            "cover_width",
            "cover_height",
            "cover_url",
            "video_id"
        )
        // Each optional column is copied only if the old version already had it. For oldVersion 5,
        // `tag_info` and `permissions` are copied but `event_extras` is not.
        if (oldVersion > 3) {
            needInsertColumns += "tag_info"
            oldTableColumns += "tag_info"
        }
        if (oldVersion > 4) {
            needInsertColumns += "permissions"
            oldTableColumns += "permissions"
        }
        if (oldVersion > 5) {
            needInsertColumns += "event_extras"
            oldTableColumns += "event_extras"
        }
        if (oldVersion > 6) {
            needInsertColumns += "title_rich_span"
            oldTableColumns += "title_rich_span"
        }
        // Below version 7 the old table has no `create_time`, so the old `_id` is selected a
        // second time into the `create_time` slot. For oldVersion 5 the lists end with `…,
        // tag_info, permissions, create_time` and `…, tag_info, permissions, _id`.
        if (oldVersion < 7) {
            // add "create_time" according to "_id"
            needInsertColumns += "create_time"
            oldTableColumns += "_id"
        }
        database.execSqlWithLog(
            "INSERT INTO $TAB_NAME ("
                + needInsertColumns.joinToString(", ")
                + ") SELECT "
                + oldTableColumns.joinToString(", ")
                + " FROM ${tmpTableName};"
        )
        database.execSqlWithLog("DROP TABLE IF EXISTS $tmpTableName;")
    }

    /**
     * Reads one task per row in cursor order and appends each to `list`. Nullable text columns go
     * through an `isNull` check, so SQL NULL becomes Kotlin null instead of a default value.
     */
    private fun readTasks(cursor: Cursor, list: MutableList<UgcUploadTask>) {
        while (cursor.moveToNext()) {
            val taskId = cursor.getLong(cursor.getColumnIndex("_id"))
            val createdTime =
                cursor.getLong(cursor.getColumnIndex("create_time"))
            val title = cursor.getColumnIndex("title")
                .takeIf { !cursor.isNull(it) }?.let {
                    cursor.getString(it)
                }
            // The nullable string is passed to `parseRichContentList` even when null, and that
            // function produces the publish info's rich-span list.
            val titleRichSpan = cursor.getColumnIndex("title_rich_span")
                .takeIf { !cursor.isNull(it) }?.let {
                    cursor.getString(it)
                }.parseRichContentList()
            val statusVal = cursor.getInt(
                cursor.getColumnIndex("upload_status")
            )
            val progress = cursor.getInt(
                cursor.getColumnIndex("upload_progress")
            )
            // Topic ids are stored as a single string by `joinLongs` in `saveTask`. `splitLongs`
            // turns that string back into ids here.
            val topicIds = cursor.getColumnIndex("tag_info")
                .takeIf { !cursor.isNull(it) }?.let {
                    cursor.getString(it)
                }.splitLongs()
            val permissionsJson =
                cursor.getColumnIndex("permissions").takeIf {
                    !cursor.isNull(it)
                }?.let {
                    cursor.getString(it)
                }
            // If the column is NULL or its text does not parse as a JSON object, the exception is
            // caught and an empty `JSONObject` is used. The task then always gets an event-extras
            // object.
            val eventExtras = cursor.getColumnIndex("event_extras")
                .takeIf { !cursor.isNull(it) }?.let {
                    cursor.getString(it)
                }.let {
                    try {
                        JSONObject(it)
                    } catch (e: Exception) {
                        JSONObject()
                    }
                }

            val videoPath = cursor.getColumnIndex("video_path")
                .takeIf { !cursor.isNull(it) }?.let {
                    cursor.getString(it)
                }
            val videoWidth = cursor.getInt(
                cursor.getColumnIndex("cover_width")
            )
            val videoHeight = cursor.getInt(
                cursor.getColumnIndex("cover_height")
            )
            val cover = cursor.getLong(
                cursor.getColumnIndex("cover_timestamp")
            )
            val coverPath =
                cursor.getColumnIndex("cover_path").takeIf {
                    !cursor.isNull(it)
                }?.let {
                    cursor.getString(it)
                }
            val videoId = cursor.getColumnIndex("video_id")
                .takeIf { !cursor.isNull(it) }?.let {
                    cursor.getString(it)
                }
            val coverUrl = cursor.getColumnIndex("cover_url")
                .takeIf { !cursor.isNull(it) }?.let {
                    cursor.getString(it)
                }
            val coverUri = cursor.getColumnIndex("cover_uri")
                .takeIf { !cursor.isNull(it) }?.let {
                    cursor.getString(it)
                }
            val keyFrameUri = cursor.getColumnIndex("keyframes_uri")
                .takeIf { !cursor.isNull(it) }?.let {
                    cursor.getString(it)
                }
            val veEffectsJsonStr = cursor.getColumnIndex("ve_effects")
                .takeIf { !cursor.isNull(it) }?.let {
                    cursor.getString(it)
                }
            // A NULL column gives a null list, not an empty one. Each array element is parsed in
            // its own `try`, so a bad element is logged and skipped. With three stored effects
            // where the second fails, the list holds two. If the whole string is not a JSON array,
            // that error is logged and the list stays empty.
            val effects =
                veEffectsJsonStr?.let {
                    mutableListOf<UgcVEEffect>().also { list ->
                        try {
                            with(JSONArray(veEffectsJsonStr)) {
                                repeat(length()) {
                                    try {
                                        list += GsonProvider.getDefaultGson()
                                            .fromJson(getJSONObject(it).toString(), UgcVEEffect::class.java)
                                    } catch (e: Exception) {
                                        CrashReporter.logException(
                                            java.lang.RuntimeException(
                                                "error parsing effects: $veEffectsJsonStr", e
                                            )
                                        )
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            CrashReporter.logException(
                                java.lang.RuntimeException(
                                    "error parsing effects: $veEffectsJsonStr", e
                                )
                            )
                        }
                    }
                }
            val extJson = cursor.getColumnIndex("ext_json")
                .takeIf { !cursor.isNull(it) }?.let {
                    cursor.getString(it)
                }
            // Read with `getString` without an `isNull` check. A NULL column gives null here, and
            // the `?.let` below then skips parsing.
            val poiJson = cursor.getString(
                cursor.getColumnIndex("poi_info")
            )
            val gpsJson = cursor.getString(
                cursor.getColumnIndex("gps_info")
            )

            // A NULL `video_path` becomes an empty string, because the upload info takes a
            // non-null path.
            val uploadInfo =
                UgcVideoUploadInfo(
                    videoPath ?: "",
                    videoWidth,
                    videoHeight,
                    cover,
                    coverPath,
                    videoId,
                    coverUrl,
                    extJson,
                    coverUri
                )
            // The stored status code is turned back into a status by
            // `UploadCacheHelper.codeToStatus`, the reverse of the `statusToCode` call in
            // `saveTask`.
            val task = UgcUploadTask(
                taskId,
                createdTime,
                uploadInfo,
                UgcVideoPublishInfo(
                    title ?: "",
                    titleRichSpan,
                    topicIds,
                    permissionsJson?.let {
                        // Permissions JSON that Gson cannot parse gives null permissions, not a
                        // failed load.
                        try {
                            GsonProvider.getDefaultGson().fromJson(it, UgcPublishPermissions::class.java)
                        } catch (e: Exception) {
                            null
                        }
                    },
                    poiJson?.let { GsonProvider.getDefaultGson().fromJson(it, PoiInfo::class.java) },
                    gpsJson?.let { GsonProvider.getDefaultGson().fromJson(it, GpsInfo::class.java) },
                    keyFrameUri,
                    effects
                ),
                null,
                eventExtras,
                UploadCacheHelper.codeToStatus(statusVal),
                progress
            )
            list += task
        }
    }
}

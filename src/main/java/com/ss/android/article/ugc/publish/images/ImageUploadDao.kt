/*
 * Stores image-post upload tasks in a SQLite table named image_upload, and implements the
 * UgcTableSchema contract for creating, migrating and rebuilding that table and for loading,
 * saving and deleting its tasks. saveTask writes a task's status, progress and image list, and
 * updates the row in place when its _id already exists. Otherwise it inserts a full row, with the
 * publish details stored as JSON or joined text. loadTasks reads every row, newest first, and
 * fillTasksFromCursor rebuilds each task by decoding those columns back into objects. Columns
 * added by later migrations are read by name and may be NULL, so rows from older schemas still
 * load.
 */
package com.ss.android.article.ugc.publish.images

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import com.ss.android.article.ugc.bean.UgcVEEffect
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.cache.UgcTableSchema
import com.ss.android.article.ugc.upload.cache.UploadCacheHelper
import com.ss.android.article.ugc.upload.execSqlWithLog
import com.ss.android.article.ugc.upload.joinLongs
import com.ss.android.article.ugc.upload.parseRichContentList
import com.ss.android.article.ugc.upload.toJsonString
import com.ss.android.article.ugc.upload.splitLongs
import com.ss.android.article.ugc.upload.publishinfo.GpsInfo
import com.ss.android.article.ugc.upload.publishinfo.PoiInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcImagesPublishInfo
import com.ss.android.article.ugc.upload.service.UgcPublishPermissions
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadItem
import com.ss.android.utils.CrashReporter
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.getTableNames
import com.ss.android.utils.toJsonObject
import com.ss.android.utils.toJsonString
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Each task's own id is written as the row's _id, so the row and the task share one key for
 * update, insert and delete.
 */
class ImageUploadDao : UgcTableSchema {

    /**
     * Only delegates to the UgcTableSchema default; this class adds nothing of its own here.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        super.onUpgrade(db, oldVersion, newVersion)
    }

    override fun onCreate(db: SQLiteDatabase) {
        // The upload_status default is the code that statusToCode gives for WAITING, so a row
        // inserted without a status gets that code; the trailing numbers count columns, and the
        // eighth carries none.
        db.execSqlWithLog(
                "CREATE TABLE image_upload ("
                        + "_id INTEGER PRIMARY KEY, " // 1
                        + "create_time LONG, " // 2
                        + "title TEXT, " // 3
                        + "title_rich_span TEXT, " // 4
                        + "tag_info TEXT, " // 5
                        + "permissions TEXT, " // 6
                        + "event_extras TEXT, " // 7
                        + "upload_status INTEGER DEFAULT ${UploadCacheHelper.statusToCode(UgcUploadStatus.WAITING)}, "
                        + "upload_progress INTEGER DEFAULT 0, " // 9
                        + "images TEXT, " // 10
                        + "ve_effects TEXT, " // 11
                        + "meta_data TEXT, " // 12
                        + "poi_info TEXT, " // 13
                        + "gps_info TEXT" // 14
                        + ");"
        )
    }

    override fun upgradeSchema(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // If the table is missing, the else branch creates it at the current schema.
        if (db.getTableNames().contains("image_upload")) {
            // An empty table has no rows to keep, so it is rebuilt at the full current schema and
            // the version steps below are skipped; for example, upgrading an empty table from
            // version 5 goes straight to fourteen columns.
            if (DatabaseUtils.queryNumEntries(db, "image_upload") <= 0) {
                recreateTable(db)
                return
            }

            // Below version 7 the table is dropped, losing its rows, and rebuilt with ten columns;
            // the later steps then also run because oldVersion is below 8, 12 and 13, so upgrading
            // from version 6 ends with all fourteen columns.
            if (oldVersion < 7) {
                db.execSqlWithLog("DROP TABLE IF EXISTS image_upload;")
                db.execSqlWithLog(
                        "CREATE TABLE image_upload ("
                                + "_id INTEGER PRIMARY KEY, " // 1
                                + "create_time LONG, " // 2
                                + "title TEXT, " // 3
                                + "title_rich_span TEXT, " // 4
                                + "tag_info TEXT, " // 5
                                + "permissions TEXT, " // 6
                                + "event_extras TEXT, " // 7
                                + "upload_status INTEGER DEFAULT ${UploadCacheHelper.statusToCode(
                                        UgcUploadStatus.WAITING)}, "
                                + "upload_progress INTEGER DEFAULT 0, " // 9
                                + "images TEXT" // 10
                                + ");"
                )
            }

            // ALTER appends columns in migration order, which differs from onCreate's order; this
            // is harmless because every read looks columns up by name.
            if (oldVersion < 8) {
                db.execSqlWithLog("ALTER TABLE image_upload ADD COLUMN meta_data TEXT;")
            }

            // Steps apply cumulatively, so upgrading from version 10 runs only this step and the
            // one below.
            if (oldVersion < 12) {
                db.execSqlWithLog("ALTER TABLE image_upload ADD COLUMN ve_effects TEXT;")
            }

            if (oldVersion < 13) {
                db.execSqlWithLog("ALTER TABLE image_upload ADD COLUMN poi_info TEXT;")
                db.execSqlWithLog("ALTER TABLE image_upload ADD COLUMN gps_info TEXT;")
            }
        } else {
            onCreate(db)
        }
    }

    /**
     * Dropping first keeps CREATE TABLE in onCreate from failing on an existing table; all stored
     * tasks are lost.
     */
    override fun recreateTable(db: SQLiteDatabase) {
        db.execSqlWithLog("DROP TABLE IF EXISTS image_upload;")
        onCreate(db)
    }

    @Throws(SQLiteException::class)
    override fun loadTasks(db: SQLiteDatabase): List<UgcUploadTask> {
        val tasks = mutableListOf<UgcUploadTask>()
        // Rows come back newest first by create_time; a null cursor leaves the list empty, and use
        // closes the cursor even when parsing throws.
        db.query("image_upload", null, null, null, null, null, "create_time DESC")
                ?.use { cursor ->
                    fillTasksFromCursor(cursor, tasks)
                }
        return tasks
    }

    @Throws(SQLiteException::class)
    override fun saveTask(db: SQLiteDatabase, task: UgcUploadTask): Boolean {
        // Tasks of any other upload or publish type are refused with false, so this table only
        // ever holds image tasks.
        val info = task.uploadInfo as? UgcImageUploadInfo ?: return false
        val publishInfo = task.publishInfo as? UgcImagesPublishInfo ?: return false

        // Only these three changing fields are set before the existence check, so an update leaves
        // title, create_time and the other publish columns as first inserted.
        val values = ContentValues()
        values.put("upload_status", UploadCacheHelper.statusToCode(task.status))
        values.put("upload_progress", task.progress)
        values.put("images", info.imageItems.toJsonString())

        // moveToNext is true when a row with this _id exists; a null cursor counts as not found.
        var existInDb = db.query(
                "image_upload", null, "_id = ?",
                arrayOf(task.id.toString()), null, null, null)?.use {
            it.moveToNext()
        } ?: false

        // If the row exists but the update changes nothing, control falls through to the insert
        // below with the same _id.
        if (existInDb && db.update(
                        "image_upload", values, "_id = ?", arrayOf(task.id.toString())) > 0) {
            return true
        }

        // The remaining columns are filled only when a new row is inserted.
        values.put("_id", task.id)
        values.put("create_time", task.createTime)
        values.put("title", publishInfo.title)
        values.put("title_rich_span", publishInfo.richSpans.toJsonString())
        values.put("tag_info", publishInfo.topicIds.joinLongs())
        values.put("permissions", publishInfo.permissions?.toJsonString())
        values.put("event_extras", task.eventExtras.toString())
        // metaData and veEffects are omitted when null, leaving the column NULL, which matches the
        // stored result of putting null for poi_info and gps_info.
        publishInfo.metaData?.let {
            values.put("meta_data", it.toJsonString())
        }
        // Each effect becomes its own JSON object in the array, which lets the loader parse and
        // skip entries one at a time.
        publishInfo.veEffects?.let {
            val jsonArray = JSONArray()
            for (effect in it) {
                jsonArray.put(effect.toJsonObject())
            }
            values.put("ve_effects", jsonArray.toString())
        }
        values.put("poi_info", publishInfo.poiInfo?.toJsonString())
        values.put("gps_info", publishInfo.gpsInfo?.toJsonString())
        // insert returns the new rowid or -1 on failure; because _id is the INTEGER PRIMARY KEY,
        // the rowid is the given id, so id 42 returns 42 and yields true, while a conflict returns
        // -1 and yields false.
        return db.insert("image_upload", null, values) == task.id
    }

    @Throws(SQLiteException::class)
    override fun deleteTask(db: SQLiteDatabase, task: UgcUploadTask): Boolean {
        // Uses the same type guard as saveTask, and returns true only when a row was actually
        // removed.
        if (task.uploadInfo !is UgcImageUploadInfo) return false
        if (task.publishInfo !is UgcImagesPublishInfo) return false
        return db.delete("image_upload", "_id = ?", arrayOf(task.id.toString())) > 0
    }

    @Throws(JSONException::class)
    private fun fillTasksFromCursor(cursor: Cursor, results: MutableList<UgcUploadTask>) {
        while (cursor.moveToNext()) {
            val id = cursor.getLong(cursor.getColumnIndex("_id"))
            val createTime = cursor.getLong(cursor.getColumnIndex("create_time"))
            val title = cursor.getString(cursor.getColumnIndex("title"))
            val richSpan = cursor.getString(cursor.getColumnIndex("title_rich_span")).parseRichContentList()
            val status = cursor.getInt(cursor.getColumnIndex("upload_status"))
            val progress = cursor.getInt(cursor.getColumnIndex("upload_progress"))
            val tagInfo = cursor.getString(cursor.getColumnIndex("tag_info")).splitLongs()
            val permissions = cursor.getString(cursor.getColumnIndex("permissions"))
            val eventExtrasStr = cursor.getString(cursor.getColumnIndex("event_extras"))
            // Any failure to parse event_extras gives an empty object instead of stopping the
            // whole load.
            val eventExtras = try {
                JSONObject(eventExtrasStr)
            } catch (e: Exception) {
                JSONObject()
            }
            val imagesJson = cursor.getString(cursor.getColumnIndex("images"))
            // This has no catch, so an exception thrown while decoding the image list propagates
            // out of loadTasks.
            val imageItems = GsonProvider.getDefaultGson().fromJson(
                    imagesJson, Array<UgcImageUploadItem>::class.java)
            val uploadInfo = UgcImageUploadInfo(imageItems.asList())

            val metaDataIndex = cursor.getColumnIndex("meta_data")
            // Checking isNull keeps rows from before the meta_data migration as null metadata.
            val metaDataStr = if (cursor.isNull(metaDataIndex)) null else cursor.getString(metaDataIndex)
            val metaData = metaDataStr?.let {
                try {
                    // The JSONObject call is only a probe for object shape, and its result is
                    // discarded; if the text is neither an object nor an array, JSONArray throws a
                    // JSONException out of this method.
                    JSONObject(it)
                    GsonProvider.getDefaultGson().fromJson(it,
                            UgcImagesPublishInfo.MetaData::class.java)
                } catch (e: JSONException) {
                    // Not a JSON object: the value is read as a plain JSON array
                    val jsonArray = JSONArray(it)
                    UgcImagesPublishInfo.MetaData(null, jsonArray)
                }
            }

            val effectsIndex = cursor.getColumnIndex("ve_effects")
            val effectsJson = if (cursor.isNull(effectsIndex)) null else cursor.getString(effectsIndex)
            // A non-NULL column always gives a list, possibly empty; a bad entry is logged and
            // skipped, so three objects with a broken middle one load as two, and text that is not
            // an array loads as an empty list.
            val veEffects = effectsJson?.let {
                val jsonParseList = arrayListOf<UgcVEEffect>()
                try {
                    val jsonArray = JSONArray(it)
                    val length = jsonArray.length()
                    for (index in 0 until length) {
                        try {
                            val jsonObject = jsonArray.getJSONObject(index)
                            val item = GsonProvider.getDefaultGson().fromJson(
                                    jsonObject.toString(), UgcVEEffect::class.java)
                            jsonParseList.add(item)
                        } catch (e: Exception) {
                            CrashReporter.logException(RuntimeException("error parsing effects: $effectsJson", e))
                        }
                    }
                } catch (e: Exception) {
                    CrashReporter.logException(RuntimeException("error parsing effects: $effectsJson", e))
                }
                jsonParseList
            }

            // getString returns null for NULL columns, so missing location data stays null below.
            val poiInfoStr = cursor.getString(cursor.getColumnIndex("poi_info"))
            val gpsInfoStr = cursor.getString(cursor.getColumnIndex("gps_info"))
            // Unreadable permissions become null instead of failing the row.
            val permissionsObj = permissions?.let {
                try {
                    GsonProvider.getDefaultGson().fromJson(it, UgcPublishPermissions::class.java)
                } catch (ignored: Exception) {
                    null
                }
            }
            // Unlike permissions, these decodes have no catch, so malformed JSON here propagates
            // out of loadTasks.
            val poiInfo = poiInfoStr?.let {
                GsonProvider.getDefaultGson().fromJson(it, PoiInfo::class.java)
            }
            val gpsInfo = gpsInfoStr?.let {
                GsonProvider.getDefaultGson().fromJson(it, GpsInfo::class.java)
            }

            val publishInfo = UgcImagesPublishInfo(
                    title, richSpan, tagInfo, permissionsObj, metaData, veEffects, poiInfo, gpsInfo)
            // The stored status code is mapped back through codeToStatus, the inverse direction of
            // the statusToCode call in saveTask.
            val task = UgcUploadTask(
                    id, createTime, uploadInfo, publishInfo, null, eventExtras,
                    UploadCacheHelper.codeToStatus(status), progress)
            results.add(task)
        }
    }

    companion object
}

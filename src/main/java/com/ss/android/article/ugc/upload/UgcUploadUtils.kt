/*
 * Helpers for the upload module. Two debug loggers run only when UploadFlags.enabled is set; each
 * writes a JSON summary tagged ugc_uploader_tag with a class:method label taken from a fixed depth
 * of the current thread's stack. Paired converters turn long arrays and rich-content lists into
 * strings and back, and both readers return an empty result instead of failing on null or bad
 * text. A SQL runner logs each statement with the last and current cache versions.
 */
package com.ss.android.article.ugc.upload

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.bean.TitleRichContent
import com.ss.android.article.ugc.upload.cache.UploadCacheHelper
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.getStackTraceString
import org.json.JSONObject

fun logCallerTag(message: String?) {
    if (!UploadFlags.enabled) {
        return
    }
    // The label joins the simple class name and the method name of the frame at index 5, so a
    // frame of class a.b.Uploader in method start gives Uploader:start.
    val stacks = Thread.currentThread().stackTrace
    val caller = stacks[5]
    val methodName = caller.className.split(".").last() + ":" + caller.methodName
    val info = JSONObject()
    info.put("stacktrace", methodName)
    message?.let {
        info.put("message", it)
    }
    Log.d("ugc_uploader_tag", info.toString(4))
}

fun logTaskInfo(task: UgcUploadTask, message: String?) {
    if (!UploadFlags.enabled) {
        return
    }
    val stacks = Thread.currentThread().stackTrace
    val caller = stacks[5]
    val methodName = caller.className.split(".").last() + ":" + caller.methodName
    val info = JSONObject()
    val item = JSONObject()
    val uploadInfo = task.uploadInfo
    info.put("stacktrace", methodName)
    item.put("type", when (uploadInfo) {
        is UgcVideoUploadInfo -> "video"
        is UgcImageUploadInfo -> "image"
        else -> "unknown"
    })
    // An image task shows its first file path plus its item count, for example /x/a.jpg#3 for
    // three items.
    item.put("path", when (uploadInfo) {
        is UgcVideoUploadInfo -> uploadInfo.videoPath
        is UgcImageUploadInfo -> "${uploadInfo.imageItems[0].filePath}#${uploadInfo.imageItems.size}"
        else -> "unknown"
    })
    info.put("item", item)
    info.put("status", task.status.name)
    // Progress is added only while uploading, and the error is added only on failure, as stage :
    // code : message.
    when (task.status) {
        UgcUploadStatus.UPLOADING -> info.put("progress", task.progress)
        UgcUploadStatus.FAILED -> info.put("error", "${task.errorStage} : ${task.errorCode} : ${task.errorMsg}")
        else -> Unit
    }
    message?.let {
        info.put("message", it)
    }
    Log.d("ugc_uploader_tag", info.toString(4))
}

fun LongArray?.joinLongs(): String {
    return this?.joinToString(",") ?: ""
}

fun String?.splitLongs(): LongArray {
    // Each piece is trimmed and anything that is not a long is dropped. For example, "1, x,3"
    // gives [1, 3], and null gives an empty array.
    return this?.split(",")?.map { it.trim().toLongOrNull() }?.filterNotNull()?.toLongArray() ?: LongArray(0)
}

fun List<TitleRichContent>.toJsonString(): String {
    return GsonProvider.getDefaultGson().toJson(this)
}

fun String?.parseRichContentList(): List<TitleRichContent> {
    return try {
        if (this != null) {
            // The TypeToken keeps the element type that erasure would drop. A JSON null parses to
            // null, which becomes an empty list.
            val richContents = GsonProvider.getDefaultGson().fromJson<ArrayList<TitleRichContent>>(this, object : TypeToken<ArrayList<TitleRichContent>>() {}.type)
            richContents ?: listOf()
        } else {
            listOf()
        }
    } catch (e: Exception) {
        listOf()
    }
}

fun SQLiteDatabase.execSqlWithLog(sql: String) {
    val logger = UgcManager.getInstance().ugcEditorConfig
    logger.log(Log.INFO, "ugc_upload_server", "db: execute " +
        "\nlast db version: ${UploadCacheHelper.getLastVersion()}" +
        "\ncurrent db version: ${UploadCacheHelper.getCurrentVersion()}" +
        "\nsql: $sql")
    // A failing statement is logged at error level with its stack trace, then rethrown as an
    // unchecked RuntimeException that carries the same context.
    try {
        execSQL(sql)
    } catch (e: SQLiteException) {
        logger.log(Log.ERROR, "ugc_upload_server", "db: execute " +
            "\nlast db version: ${UploadCacheHelper.getLastVersion()}" +
            "\ncurrent db version: ${UploadCacheHelper.getCurrentVersion()}" +
            "\nsql: $sql\n${e.getStackTraceString()}")
        throw RuntimeException("db: execute " +
            "\nlast db version: ${UploadCacheHelper.getLastVersion()}" +
            "\ncurrent db version: ${UploadCacheHelper.getCurrentVersion()}" +
            "\nsql: $sql", e)
    }
}

package com.bytedance.mediachooser.viewmodel

import android.app.Activity
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore

import java.io.File

object MediaDirectoryHelper {

    /**
     * 确保uri对应文件所在的目录存在
     */
    fun ensureParentDirectory(activity: Activity, uri: Uri, create: Boolean) {
        // Any failure, including a null cursor or a path without a slash, is caught and only
        // printed.
        var query: Cursor? = null
        try {
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            query = activity.getContentResolver().query(
                    uri
                    , projection, null, null, null
            )

            val uricolumnIndex = query!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            query.moveToFirst()
            val path = query.getString(uricolumnIndex)
            // Drops the file name, so /a/b/c.jpg gives /a/b.
            val path2 = path.substring(0, path.lastIndexOf("/"))
            val path2dir = File(path2)
            if (!path2dir.exists()) {
                path2dir.mkdirs()
            }
            query.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            query?.close()
        }
    }
}

/*
 * Looks up the file path behind a MediaStore uri through its DATA column and creates that file's
 * parent directory if it is missing. Any failure along the way, such as a null or empty cursor, is
 * printed and ignored.
 */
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
        var cursor: Cursor? = null
        try {
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            cursor = activity.getContentResolver().query(
                    uri
                    , projection, null, null, null
            )

            val dataColumnIndex = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            val path = cursor.getString(dataColumnIndex)
            // A path with no slash gives lastIndexOf -1, so substring throws, and the catch below
            // handles it.
            val parentPath = path.substring(0, path.lastIndexOf("/"))
            val parentDir = File(parentPath)
            if (!parentDir.exists()) {
                parentDir.mkdirs()
            }
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
    }
}

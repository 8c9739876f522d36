/*
 * Maps an upload task id to a file in a ".ugc" directory. That directory goes in external app
 * storage when write permission is granted, otherwise in no-backup storage on API 21+, otherwise
 * in internal files.
 */
package com.ss.android.article.ugc.file

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.ss.android.article.ugc.depend.UgcDependencies
import java.io.File

object UgcFileHelper {
    fun getTaskFile(taskId: String): File {
        val context = UgcDependencies.dependency.application
        // Replacing separators turns "a/b" into "a_b", so the file sits directly in the directory
        // and not in a subfolder.
        val fileId = taskId.replace(File.separator, "_")
        val dir = when {
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED -> File(context.getExternalFilesDir(null), ".ugc")
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> File(context.noBackupFilesDir, ".ugc")
            else -> File(context.filesDir, ".ugc")
        }
        // Only the directory is created here. The returned file itself is not created.
        if (!dir.isDirectory) dir.mkdirs()
        return File(dir, fileId)
    }
}

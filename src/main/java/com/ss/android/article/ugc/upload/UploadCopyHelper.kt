/*
 * Keeps backup copies of files to be uploaded in a hidden .ugc-upload-copy directory and maps
 * paths into and out of it. getCopyDir lazily picks and caches that directory, preferring writable
 * external files storage and falling back to no-backup or internal files storage, and every path
 * method goes through it. resolveCopyPath mirrors a source path under the directory and reports to
 * CrashReporter when its parent folders cannot be made. toCopyRelativePath and isInCopyDir test
 * paths against the same root.
 */
package com.ss.android.article.ugc.upload

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.ss.android.utils.CrashReporter
import com.ss.android.utils.CustomErrorException
import java.io.File

/**
 * 提供所有需要备份上传文件的相关辅助方法
 */
object UploadCopyHelper {
    private const val COPY_TAG = "UploadCopy"

    private var copyDir: File? = null

    private fun getCopyDir(context: Context): File {
        // canWrite is false for a directory that does not exist yet, so the choice is repeated
        // until something creates the directory.
        if (copyDir == null || !copyDir!!.canWrite()) {
            val externalDir = context.getExternalFilesDir(null)
            val baseDir = if (externalDir == null || !externalDir.canWrite()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    context.noBackupFilesDir
                } else {
                    context.filesDir
                }
            } else {
                externalDir
            }
            copyDir = File(baseDir, ".ugc-upload-copy")
        }
        return copyDir!!
    }

    /**
     * 判断 `path` 是否包含包名，且不在app内以下任何一个路径中：
     * context.cacheDir, context.externalCacheDir, context.externalCacheDirs
     *
     * @param path 文件路径
     * @return 包含包名且不在上述目录中时为 `true`，否则 `false`
     */
    fun isNotInAppCache(context: Context, path: String): Boolean {
        val packageName = context.packageName
        // A path that does not contain the package name returns false at once, before any cache
        // directory is checked.
        if (!path.contains(packageName)) {
            return false
        }

        var inCacheDir = false

        val cacheDir = context.cacheDir
        if (path.startsWith(cacheDir.path)) {
            inCacheDir = true
        } else {
            val externalCacheDir = context.externalCacheDir
            if (externalCacheDir != null && path.startsWith(externalCacheDir.path)) {
                inCacheDir = true
            } else {
                var inExternalCacheDirs = false
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // externalCacheDirs can hold null entries for volumes that are not available,
                    // so each entry is null-checked.
                    inExternalCacheDirs = context.externalCacheDirs?.any {
                        it != null && path.startsWith(it.path)
                    } == true
                }
                inCacheDir = inExternalCacheDirs
            }
        }

        return !inCacheDir
    }

    /**
     * 计算`srcFilePath`备份保存时对应的路径
     */
    fun resolveCopyPath(context: Context, srcFilePath: String, lazyResolve: Boolean): String {
        if (srcFilePath.isEmpty()) {
            throw IllegalArgumentException("source file path is null!")
        }
        val copyDir = getCopyDir(context)
        // With lazyResolve set, a file already in the app's own non-cache storage keeps its
        // original path and is not copied.
        if (lazyResolve && isNotInAppCache(context, srcFilePath)) {
            return srcFilePath
        }

        // The whole source path is appended under the copy directory, so /sdcard/a/b.jpg becomes
        // <copyDir>/sdcard/a/b.jpg.
        val copyFile = File(copyDir, srcFilePath)
        val copyDirFile = copyFile.parentFile
        try {
            // If the parent directory cannot be made, the failure is only reported and the path is
            // still returned.
            if (!copyDirFile.isDirectory && !copyDirFile.mkdirs()) {
                reportCopyDirFailure(context, copyDirFile)
            }
        } catch (e: SecurityException) {
            reportCopyDirFailure(context, copyDirFile)
        }
        return copyFile.path
    }

    private fun reportCopyDirFailure(context: Context, copyDirFile: File) {
        // The report records whether write permission is granted and whether the target exists as
        // a file or a directory.
        val writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val statusMsg = if (writePermission == PackageManager.PERMISSION_GRANTED) {
            "granted"
        } else {
            "not_granted"
        }
        CrashReporter.logException(
            CustomErrorException(
                "copy ugc file",
                "write_perm: $statusMsg; exists: ${copyDirFile.exists()}; " +
                    "isDir: ${copyDirFile.isDirectory}; isFile: ${copyDirFile.isFile}", copyDirFile.path
            )
        )
    }

    fun isInCopyDir(context: Context, path: String): Boolean {
        return path.startsWith(getCopyDir(context).path)
    }

    /**
     * 将文件转相对于备份目录的相对路径
     */
    fun toCopyRelativePath(context: Context, path: String): String {
        if (path.isEmpty()) {
            throw IllegalArgumentException("file path is null!")
        }
        val copyDir = getCopyDir(context)
        return if (path.startsWith(copyDir.path)) {
            // Only the copy-directory prefix is cut off, which undoes resolveCopyPath. For
            // example, <copyDir>/sdcard/a.jpg gives /sdcard/a.jpg, and other paths pass through
            // unchanged.
            path.substring(copyDir.path.length)
        } else {
            path
        }
    }
}

/*
 * Manages cached image files in two folders: hashedimages in the app's internal cache, and the
 * app's cache folder on external storage. The singleton builds these paths once and creates both
 * folders up front. clearCache and getCacheSize then work on those fixed paths.
 */
package com.ss.android.framework.image.manager

import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment
import com.ss.android.framework.AppContextHolder
import com.ss.android.utils.app.AppUtils
import com.ss.android.utils.kit.Logger
import java.io.File

/**
 * 管理图片缓存的地方
 */
class ImageCacheManager(context: Context) {
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: ImageCacheManager? = null

        @JvmStatic
        fun getInstance(context: Context): ImageCacheManager {
            // Double-checked creation. The first caller's context is kept for the life of the
            // process, and later callers' contexts are ignored.
            if (instance == null) {
                synchronized(ImageCacheManager::class.java) {
                    if (instance == null) {
                        instance = ImageCacheManager(context)
                    }
                }
            }
            return instance!!
        }
    }

    private val context: Context
    private val imageDir: String
    private val picturesDir: String
    private val cacheDir: String

    /**
     * 图片缓存管理
     */
    init {
        this.context = context
        imageDir = "${context.cacheDir.absolutePath}/hashedimages/"
        picturesDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath
        cacheDir =
            "${Environment.getExternalStorageDirectory().path}/Android/data/${AppContextHolder.packageName}/cache/"

        // 提前创建目录
        try {
            // Both folders, including the internal imageDir, are created only when external
            // storage is available; otherwise neither is created here.
            if (AppUtils.isExternalStorageAvailable()) {
                val imageDirFile = File(imageDir)
                if (!imageDirFile.exists()) {
                    imageDirFile.mkdirs()
                }
                val cacheDirFile = File(cacheDir)
                if (!cacheDirFile.exists()) {
                    cacheDirFile.mkdirs()
                }
            }
        } catch (e: Exception) {
            Logger.error("ImageCacheManager", "create dir error", e)
        }
    }

    /**
     * 清除图片缓存的方法放在这里
     */
    fun clearCache() {
        // Failures are swallowed, so a partial clear returns normally.
        try {
            val cachedFiles = getCachedFiles()
            AppUtils.clearDirectory(imageDir, cachedFiles)
            // The internal folder is always cleared, but the external cache only when storage is
            // available. The same getCachedFiles result is passed to both calls.
            if (AppUtils.isExternalStorageAvailable()) {
                AppUtils.clearDirectory(cacheDir, cachedFiles)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 计算图片缓存占用的大小
     */
    fun getCacheSize(): Long {
        var total: Long = 0
        try {
            // If the first measurement throws, 0 is returned. If only the second throws, the first
            // folder's size alone is returned.
            total += AppUtils.getDirectorySize(File(imageDir), false)
            total += AppUtils.getDirectorySize(File(cacheDir), false)
        } catch (e: Throwable) {
        }
        return total
    }

    protected fun getCachedFiles(): Set<String>? {
        return null
    }
}

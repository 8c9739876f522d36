/*
 * Saves images from URLs into a folder under the public Pictures directory. Each file is named by
 * a hash of its URL plus an image suffix, so one URL always maps to one file name. findLocalFile
 * and getFileOrDownload look that name up before anything else. The download paths check storage
 * permission, reuse an existing file or hand the work to the registered download service, and
 * report through an ImageDownloadListener. The other download overloads adapt simpler callbacks
 * onto that listener.
 */
package com.ss.android.framework.image.manager

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Environment
import com.bytedance.common.utility.DigestUtils
import com.bytedance.common.utility.StringUtils
import com.bytedance.common.utility.io.FileUtils
import com.ss.android.application.app.permission.PermissionHelper
import com.ss.android.framework.image.ImageConfigurer
import com.ss.android.framework.image.service.ImageDownloadListener
import com.ss.android.framework.image.service.ImageServiceRegistry
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.utils.app.AppUtils
import com.ss.android.utils.kit.Logger
import java.io.File

/**
 * Process-wide singleton on the application context. The callback is whatever downloadListener held
 * at first creation, so it has to be set before the first getInstance.
 */
class ImageDownloadHelper private constructor(private val context: Context, private val callback: ImageConfigurer<ImageDownloadHelper>?) {
    private lateinit var defaultPictureDownloadDir: String

    companion object {
        private var TAG = "ImageDownloadHelper"
        @Volatile
        private var instance: ImageDownloadHelper? = null
        @JvmField
        var downloadListener: ImageConfigurer<ImageDownloadHelper>? = null

        @JvmStatic
        fun getInstance(context: Context): ImageDownloadHelper {
            if (instance == null) {
                synchronized(ImageDownloadHelper::class.java) {
                    if (instance == null) {
                        // Only the application context is kept, so the process-wide instance never
                        // holds the caller's Activity.
                        val applicationContext = context.applicationContext
                        instance = ImageDownloadHelper(applicationContext, downloadListener)
                    }
                }
            }
            return instance!!
        }
    }


    init {
        // Must run before configure so the lateinit defaultPictureDownloadDir is assigned by the
        // time the configurer reads it or sets its own folder.
        setDownloadDir("")
        callback?.configure(this)
    }

    fun getDefaultPictureDownloadDir(): String{
        return defaultPictureDownloadDir
    }

    fun setDownloadDir(dir: String) {
        // dir is a subfolder of the public Pictures directory. The folder is created only if
        // external storage is available and it is missing, but its path is stored either way.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath, dir)
        if (AppUtils.isExternalStorageAvailable() && !file.exists()) {
            file.mkdirs()
        }
        defaultPictureDownloadDir = file.absolutePath
    }

    /**
     * 获取图片文件,如果存在则获取, 如果不存在,则不进行下载
     */
    fun findLocalFile(url: String?, downloadDir: String? = null): File? {
        if (StringUtils.isEmpty(url)) {
            return null
        }
        // Here downloadDir is relative to the default folder. For example, "share" gives
        // <default>/share/<hash><suffix>. The file is only checked on disk; no download is
        // started.
        var dir = defaultPictureDownloadDir
        if (downloadDir != null) {
            dir = File(defaultPictureDownloadDir, downloadDir).absolutePath
        }
        val fileName = getFileName(url!!)
        val file = File(dir, fileName)
        return if (file.exists()) file else null
    }

    fun getFileOrDownload(url: String?, downloadDir: String?, fileName: String?): File? {
        if (url.isNullOrEmpty()) {
            return null
        }
        // Unlike findLocalFile, downloadDir is used as given, not under the default folder. A
        // given fileName replaces the hashed name.
        var dir = if(downloadDir != null) downloadDir else defaultPictureDownloadDir
        val fileName = fileName ?: getFileName(url)
        val file = File(dir, fileName)
        if(file.exists()){
            return file
        }
        // Returns null when no download service is registered; otherwise it returns whatever the
        // service's getFile returns.
        return ImageServiceRegistry.INSTANCE.getServices().getDownloadService()?.getFile(url, dir, fileName)
    }

    fun download(activity: Activity?, url: String?, listener: ImageDownloadListener?) {
        downloadWithPermission(activity, url, defaultPictureDownloadDir, listener)
    }

    /** As download with a listener, for a callback that hears only the end: the file or the error. */
    fun download(activity: Activity?, url: String?, callback: com.ss.android.framework.image.service.ImageDownloadService.Callback) {
        download(activity, url, object : ImageDownloadListener {
            override fun onStart(url: String?) {
            }

            override fun onFailed(url: String?, e: Throwable?) {
                callback.onError(url, e)
            }

            override fun onProgress(progress: Int) {
            }

            override fun onSuccess(file: File) {
                callback.onDownloaded(file)
            }
        })
    }

    /** As download with a listener, for a callback told the saved file or the failure's reason (the error's message). */
    fun download(activity: Activity?, url: String?, callback: com.ss.android.framework.image.service.ImageDownloadService.DownloadCallback) {
        download(activity, url, object : ImageDownloadListener {
            override fun onStart(url: String?) {
            }

            override fun onFailed(url: String?, e: Throwable?) {
                callback.onDownloadFailed(e?.message, e)
            }

            override fun onProgress(progress: Int) {
            }

            override fun onSuccess(file: File) {
                callback.onDownloadSuccess(file)
            }
        })
    }

    fun downloadWithPermission(activity: Activity?, url: String?, downloadDir: String, listener: ImageDownloadListener?) {
        if (url.isNullOrEmpty()) {
            listener?.onFailed(url, Exception("url is empty"))
            return
        }
        // There are three outcomes. If the permission is held, the download starts at once. If it
        // is not but an activity is given, the permission is requested and the download runs only
        // if it is granted. With neither, the listener gets a failure. A null listener makes every
        // failure silent.
        if (PermissionHelper.hasPermissions(5)) {
            downloadToDir(url, downloadDir, listener)
        } else if (activity != null) {
            PermissionHelper.requestPermissions(activity, object : PermissionCallback {
                override fun onGranted() {
                    downloadToDir(url, downloadDir, listener)
                }

                override fun onDenied(permission: List<String>) {
                    listener?.onFailed(url, Exception("storage permission is deny"))
                }
            }, 5)

        } else {
            listener?.onFailed(url, Exception("fail tp access storeage permission"))
        }
    }

    /**
     * An existing file is reported as a success at once, without onStart, progress or a scan. Only
     * a fresh download passes its path to AppUtils.scanFile before forwarding the success.
     */
    private fun downloadToDir(url: String, dirPath: String?, listener: ImageDownloadListener?) {
        val fileName = getFileName(url)
        var dir = defaultPictureDownloadDir
        if (dirPath != null) {
            val dirFile = File(dirPath)
            if (!dirFile.exists()) {
                dirFile.mkdirs()
            }
            dir = dirFile.absolutePath
        }
        val file = File(dir, fileName)
        if (file.exists()) {
            listener?.onSuccess(file)
        } else {
            val downloadService = ImageServiceRegistry.INSTANCE.getServices()
                    .getDownloadService()
            if (downloadService == null) {
                listener?.onFailed(url, Exception("download service is not available"))
                return
            }
            downloadService
                    .download(url, dir, fileName, object : ImageDownloadListener {
                        override fun onStart(url: String?) {
                            listener?.onStart(url)
                        }

                        override fun onFailed(url: String?, e: Throwable?) {
                            listener?.onFailed(url, e)
                        }

                        override fun onProgress(progress: Int) {
                            listener?.onProgress(progress)
                        }

                        override fun onSuccess(file: File) {
                            AppUtils.scanFile(context, file.absolutePath)

                            listener?.onSuccess(file)
                        }
                    })

        }
    }

    /**
     * The name depends only on the URL string, so findLocalFile, getFileOrDownload and
     * downloadToDir agree on it. A URL that differs only in its query string hashes to a different
     * name.
     */
    fun getFileName(url: String): String {
        val suffix = getSuffix(null, url)
        return DigestUtils.hash(url) + suffix
    }

    private fun getSuffix(localPath: String?, imageUrl: String?): String {
        var suffix = ".jpg"
        if (imageUrl == null && localPath == null) return ".jpg"
        try {
            // The type detected from localPath picks the suffix. A null type keeps ".jpg" and
            // skips the URL check below.
            val type = FileUtils.getImageType(localPath)
            if (type != null) {
                when (type) {
                    FileUtils.ImageType.JPG -> suffix = ".jpg"
                    FileUtils.ImageType.PNG -> suffix = ".png"
                    FileUtils.ImageType.GIF -> suffix = ".gif"
                    else -> {
                    }
                }
            }
            if (FileUtils.ImageType.UNKNOWN == type) {
                val imageUri = Uri.parse(imageUrl)
                val path = imageUri.path ?: return suffix
                val index = path.lastIndexOf('.')
                // index > 0 rejects a dot at the start of the path, and index + 1 < length rejects
                // a trailing dot.
                if (index > 0 && index + 1 < path.length) {
                    val ending = path.substring(index)
                    if (ending.equals(".jpg", ignoreCase = true) ||
                        ending.equals(".jpeg", ignoreCase = true) ||
                        ending.equals(".png", ignoreCase = true) ||
                        ending.equals(".gif", ignoreCase = true) ||
                        ending.equals(".bmp", ignoreCase = true)) {
                        suffix = ending
                    }
                }
            }
        } catch (e: Exception) {
            // A parse failure is logged, and the suffix found so far is kept.
            Logger.d(TAG, "getSuffix exception $e")
        }

        return suffix
    }

    fun getLocalFile(urlOrPath: String?): File? {
        // A local path is hashed just like a URL, so this finds only a file saved under that
        // string's hashed name in the default folder.
        return findLocalFile(urlOrPath)
    }
}

package com.ss.android.framework.image.service

import com.ss.android.framework.image.ImageCacheImpl
import com.ss.android.framework.image.ImageEncoderImpl
import java.io.File

/** Downloads an image url to a file. */
interface ImageDownloadService {
    /** Downloads at once on the caller's thread; null when the download fails. */
    fun getFile(url: String, dir: String, fileName: String): File?

    /** Downloads in the background, telling the listener how it goes. */
    fun download(url: String, dir: String, fileName: String, listener: ImageDownloadListener?)

    /** Hears only how a download ends: its file, or the error. */
    interface Callback {
        fun onDownloaded(file: File)

        fun onError(url: String?, e: Throwable?)
    }

    /** Hears how a download the user asked for ends: the saved file, or why it failed. */
    interface DownloadCallback {
        fun onDownloadSuccess(file: File)

        fun onDownloadFailed(reason: String?, e: Throwable?)
    }
}

/** Follows one image download. */
interface ImageDownloadListener {
    fun onStart(url: String?)

    fun onFailed(url: String?, e: Throwable?)

    fun onProgress(progress: Int)

    fun onSuccess(file: File)
}

/** Holds the registrar that fills the image service registry. */
object ImageServiceHolder {
    @JvmField
    var registrar: com.ss.android.framework.image.ImageConfigurer<ImageServiceRegistry>? = null
}

/**
 * The image services of the app. The registrar in ImageServiceHolder fills it on first use; the
 * loader service is the one that downloads.
 */
class ImageServiceRegistry {
    private var loaderService: ImageDownloadService? = null
    private var cacheService: ImageCacheImpl? = null
    private var encoderService: ImageEncoderImpl? = null
    private var configured = false

    fun addLoaderService(service: ImageDownloadService) {
        loaderService = service
    }

    fun addCacheService(service: ImageCacheImpl) {
        cacheService = service
    }

    fun addEncoderService(service: ImageEncoderImpl) {
        encoderService = service
    }

    @Synchronized
    fun getServices(): ImageServiceRegistry {
        if (!configured) {
            configured = true
            ImageServiceHolder.registrar?.configure(this)
        }
        return this
    }

    fun getDownloadService(): ImageDownloadService? = loaderService

    companion object {
        @JvmField
        val INSTANCE = ImageServiceRegistry()
    }
}

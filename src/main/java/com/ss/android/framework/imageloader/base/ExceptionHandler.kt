package com.ss.android.framework.imageloader.base

/** Receives the errors that image loading swallows. */
interface ExceptionHandler {
    fun onException(t: Throwable)
}

/** Hooks into the Glide setup: a disk cache size. */
interface ImageLoaderInterceptor {
    fun getDiskCacheSize(): Long?
}

/** Extra settings of an image loader. */
class ImageLoaderConfig

/** The loaders the app can register, by key. */
enum class AvailableLoader(val value: String) {
    GLIDE("glide")
}

/** Builds a loader from its options and registers it. */
interface ImageLoaderInitializer {
    fun initialize(imageLoaderOption: ImageLoaderOption)
}

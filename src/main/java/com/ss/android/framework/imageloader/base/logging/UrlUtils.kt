package com.ss.android.framework.imageloader.base.logging

/** Tells local image paths from remote urls. */
object UrlUtils {
    @JvmStatic
    fun isLocalPath(url: String): Boolean = url.startsWith("/") || url.startsWith("file://")
}

package com.bytedance.mediachooser.utils

import java.io.File

/** Checks on media file paths. */
object PathUtils {
    /** A path naming a file that is there. */
    @JvmStatic
    fun isPathValid(path: String?): Boolean = !path.isNullOrEmpty() && File(path).isFile

    /** A path on this device rather than a content: or web address. */
    @JvmStatic
    fun isLocalPath(path: String?): Boolean = path != null && (path.startsWith("/") || path.startsWith("file:"))
}

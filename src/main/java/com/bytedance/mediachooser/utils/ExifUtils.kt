package com.bytedance.mediachooser.utils

import android.media.ExifInterface

/** Reads the EXIF tags of image files. */
object ExifUtils {
    /** The file's EXIF tags; an empty set for a missing path or a file without EXIF. */
    @JvmStatic
    fun getExifInterface(path: String?): ExifInterface = try {
        ExifInterface(path!!)
    } catch (e: Exception) {
        ExifInterface(java.io.ByteArrayInputStream(ByteArray(0)))
    }
}

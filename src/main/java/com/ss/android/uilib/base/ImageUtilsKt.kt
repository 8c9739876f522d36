/*
 * Compresses a bitmap into a file on ExecutorProvider.commonDispatcher and reports success as a
 * Boolean.
 */
package com.ss.android.uilib.base

import android.graphics.Bitmap
import com.ss.android.network.threadpool.ExecutorProvider
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.withContext

suspend fun Bitmap.writeToFile(
    file: File,
    compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
    quality: Int = 100
): Boolean =
    withContext(ExecutorProvider.commonDispatcher) {
        // Creates any missing parent directories first. A file with no parent throws
        // NullPointerException here, outside the try.
        val dirSuccess = file.parentFile!!.isDirectory || file.parentFile!!.mkdirs()
        if (!dirSuccess) {
            false
        } else {
            try {
                // Returns the result of compress. use closes the stream even when compress throws.
                FileOutputStream(file).use { this@writeToFile.compress(compressFormat, quality, it) }
            } catch (e: Exception) {
                // A failure to open or write the file gives false instead of an exception.
                false
            }
        }
    }

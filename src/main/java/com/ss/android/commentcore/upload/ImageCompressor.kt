/*
 * Compresses an image for upload and falls back to the original file when Luban produces nothing.
 * The file first goes through compressImage. Luban then writes its output to the cache directory
 * and skips paths containing ".gif".
 */
package com.ss.android.commentcore.upload

import android.content.Context
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.utils.compressImage
import top.zibin.luban.CompressionPredicate
import top.zibin.luban.Luban
import java.io.File

object ImageCompressor {

    fun compress(filePath: String): File {
        val context: Context = BaseApplication.getInstance()!!
        val pathToUpload = File(filePath)
        pathToUpload.compressImage(context)

        val files = try {
            Luban.with(context)
                    .load(pathToUpload)
                    .setTargetDir(context.cacheDir.path)
                    .filter(GifFilter)
                    .get()
        } catch (e: Exception) {
            // A Luban failure is swallowed, so the upload continues with the file at filePath.
            null
        }
        return if (files.isNullOrEmpty()) pathToUpload else files[0]
    }

    // GIF images are left uncompressed
    private object GifFilter : CompressionPredicate {
        override fun apply(path: String): Boolean {
            return !path.contains(".gif")
        }
    }
}

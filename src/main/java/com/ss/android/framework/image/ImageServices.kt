/*
 * Downloads image urls with OkHttp into files, either synchronously through getFile, which returns
 * null on an IOException, or on a ThreadPools thread through download. download reports start,
 * progress, success or failure to an optional listener. Both paths go through fetch, which streams
 * the response body into dir/fileName.part and renames it to dir/fileName only after the whole
 * body is written.
 */
package com.ss.android.framework.image

import com.ss.android.framework.image.service.ImageDownloadListener
import com.ss.android.framework.image.service.ImageDownloadService
import com.ss.android.network.threadpool.ThreadPools
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/** The image download service: fetches an image url over HTTP into a file. */
class ImageLoaderImpl : ImageDownloadService {
    /**
     * One client is shared by all calls on this instance.
     */
    private val client = OkHttpClient()

    override fun getFile(url: String, dir: String, fileName: String): File? = try {
        fetch(url, dir, fileName, null)
    } catch (e: IOException) {
        null
    }

    override fun download(url: String, dir: String, fileName: String, listener: ImageDownloadListener?) {
        ThreadPools.execute {
            listener?.onStart(url)
            try {
                listener?.onSuccess(fetch(url, dir, fileName, listener))
            } catch (e: IOException) {
                listener?.onFailed(url, e)
            }
        }
    }

    /** Writes the body to dir/fileName through a temporary file, reporting progress in percent. */
    private fun fetch(url: String, dir: String, fileName: String, listener: ImageDownloadListener?): File {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body()
            if (!response.isSuccessful || body == null) {
                throw IOException("HTTP ${response.code()} for $url")
            }
            File(dir).mkdirs()
            val part = File(dir, "$fileName.part")
            // contentLength is -1 when the length is unknown, and then no progress is reported.
            val total = body.contentLength()
            var done = 0L
            body.byteStream().use { input ->
                part.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        done += n
                        // Multiplies before dividing so integer division keeps precision. For
                        // example, 4096 of 16384 bytes gives 25.
                        if (total > 0) listener?.onProgress((done * 100 / total).toInt())
                    }
                }
            }
            val file = File(dir, fileName)
            // A failed rename leaves the .part file in place and throws, so download calls
            // onFailed.
            if (!part.renameTo(file)) throw IOException("cannot write $file")
            return file
        }
    }
}

/** The image cache service. */
class ImageCacheImpl

/** The image encoder service. */
class ImageEncoderImpl

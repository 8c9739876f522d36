/*
 * Fetches an image for Glide by trying each URL of an ImageUrlList in turn through a TTNet Client.
 * loadData hands a DownloadJob to the shared image fetching executor. The job runs fetchUrls,
 * which calls loadDataFromUrl for each URL until one yields a response stream, then passes that
 * stream or a failure to Glide's callback. The inputStream field carries the result between these
 * steps. call and cancelled are volatile, so cancel() from another thread can stop the loop and
 * abort the request in flight. The timing and outcome of each attempt go to the loader's request
 * monitor.
 */
package com.ss.android.framework.imageloader.glideloader.datafetcher

import android.content.Context
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bytedance.common.utility.Logger
import com.bytedance.retrofit2.client.Call
import com.bytedance.retrofit2.client.Client
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.client.Request
import com.ss.android.framework.imageloader.base.logging.ImageLog
import com.ss.android.framework.imageloader.base.statistics.ClientType
import com.ss.android.framework.imageloader.base.statistics.FailureStatistics
import com.ss.android.framework.imageloader.base.statistics.LoadFrom
import com.ss.android.framework.imageloader.base.statistics.LoadSuccessInfo
import com.ss.android.framework.imageloader.base.urllist.ImageUrlList
import com.ss.android.framework.imageloader.glideloader.GlideImageLoader
import com.ss.android.framework.imageloader.glideloader.datafetcher.url.OkHttpUrlFetcher
import com.ss.android.framework.imageloader.glideloader.datafetcher.url.RetrofitUrlFetcher
import java.io.IOException
import java.io.InputStream

class TTNetUrlsFetcher(context: Context, private val client: Client, private val clientType: ClientType, private val imageUrlList: ImageUrlList):DataFetcher<InputStream> {

    private val context: Context = context.applicationContext
    private val statisticsReporter = GlideImageLoader.INSTANCE.requestMonitor
    /**
     * Set only by loadDataFromUrl after a successful response with a body; read by fetchUrls and
     * run, and closed in cleanup.
     */
    private var inputStream: InputStream? = null
    /**
     * Holds the request currently executing so cancel() can abort it.
     */
    @Volatile private var call: Call? = null
    /**
     * Checked before each URL attempt and used by run to choose the failure message.
     */
    @Volatile private var cancelled = false

    /**
     * Returns at once; the download runs on GlideImageLoader's imageFetchingExecutor, and the
     * callback is invoked from that thread.
     */
    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        GlideImageLoader.INSTANCE
                .imageFetchingExecutor
                .execute(DownloadJob(priority.createJob(), callback))
    }

    inner class DownloadJob(override val orderedPriority: OrderedPriority, private val callback: DataFetcher.DataCallback<in InputStream>):PrioritizedFetch, Comparable<Any>, Runnable {
        private val priority: Priority = orderedPriority.priority

        override fun run() {
            fetchUrls(priority, imageUrlList)
            // If fetchUrls stopped because of a cancel or ran out of URLs, inputStream is still
            // null and Glide gets an exception whose message tells which case occurred.
            if (inputStream != null) {
                callback.onDataReady(inputStream)
            } else {
                val errorMessage = if (cancelled) "request is cancel" else "all urls are fail"
                callback.onLoadFailed(Exception(errorMessage))
            }
        }

        /**
         * Delegates to OrderedPriority so a comparator-based queue can order jobs by it; objects
         * that are not PrioritizedFetch compare as equal (0).
         */
        override fun compareTo(other: Any): Int {
            if (other is PrioritizedFetch) {
                return this.orderedPriority.compareTo(other.orderedPriority)
            } else {
                return 0
            }
        }

        override fun toString(): String {
            return "[DownloadJob]$priority -> ${imageUrlList.urls[0]}"
        }
    }

    /**
     * Copies the GlideUrl's headers into TTNet Header objects and runs the request synchronously
     * on the job's thread; any exception from execute propagates to fetchUrls, which counts it as
     * a failed attempt.
     */
    private fun loadDataFromUrl(url: GlideUrl) {
        val builder = Request.Builder().url(url.toStringUrl())
        val list = ArrayList<Header>()
        val header = url.headers
        for ((key, value) in header.entries) {
            list.add(Header(key, value))
        }
        if (akamaiCacheHeaders) {
            // Ask the CDN to report its cache status in the X-CACHE response header
            list.add(Header("Pragma", "akamai-x-cache-on, akamai-x-cache-remote-on"))
        }
        builder.headers(list)
        call = client.newCall(builder.build())
        val time = System.currentTimeMillis()
        val result = call?.execute()
        // Milliseconds spent in execute(), used only in the debug cache log.
        val elapsed = System.currentTimeMillis() - time
        if (result != null && result.isSuccessful) {
            if (akamaiCacheHeaders) {
                // A missing X-CACHE header becomes an empty string and is logged as TCP_MISS.
                val xCacheHeader = result.getFirstHeader("X-CACHE")?.value ?: ""
                if (xCacheHeader.contains("TCP_HIT")) {
                    ImageLog.error("TTNetUrlsFetcher", "loadDataFromUrl", "TCP_HIT: $elapsed -> $url")
                } else {
                    ImageLog.error("TTNetUrlsFetcher", "loadDataFromUrl", "TCP_MISS: $elapsed -> $url")
                }
            }

            val body = result.body()
            // A successful response with no body leaves inputStream null, so fetchUrls treats the
            // attempt as failed.
            if (body != null) {
                this.inputStream = body.byteStream()
            }
        } else {
            // No stream is handed on for an unsuccessful response, so its body is closed here and
            // inputStream stays null.
            result?.body()?.close()
        }
    }

    /**
     * Tries URLs in list order and stops at the first that produces a stream. For [a, b, c] where
     * a fails and b succeeds, one failure and one success are reported and c is never requested.
     * An empty list returns immediately, leaving run to report "all urls are fail".
     */
    private fun fetchUrls(priority: Priority, urlList: ImageUrlList) {
        if (urlList.urls.isEmpty()) {
            return
        }
        val size = urlList.urls.size
        for (index in 0 until size) {
            // A cancel between attempts ends the loop without recording anything for the remaining
            // URLs.
            if (cancelled) {
                return
            }
            val originUrl = urlList.urls[index]
            val startTime = System.currentTimeMillis()
            try {
                loadDataFromUrl(GlideUrl(originUrl))
                if (inputStream == null) {
                    throw Exception("response is not success")
                } else {
                    val timeUsed = System.currentTimeMillis() - startTime
                    // The size recorded is inputStream.available(), defaulting to 0, taken before
                    // Glide reads the stream.
                    LoadSuccessInfo(originUrl, timeUsed, inputStream?.available()?.toLong() ?: 0, clientType, LoadFrom.NETWORK).let {
                        Logger.d(RetrofitUrlFetcher.tag, "create dataSuccessInfo: $it")
                        statisticsReporter.addSuccessInfo(imageUrlList, it)
                    }
                }
                // Returning here keeps the stream in inputStream for run to deliver.
                return
            } catch (exception: Exception) {
                ImageLog.debug(OkHttpUrlFetcher.tag, "onFail", "", exception)
                val timeUsed = System.currentTimeMillis() - startTime
                val dataFailureInfo = FailureStatistics(originUrl, timeUsed, exception, clientType, LoadFrom.NETWORK)
                statisticsReporter.addFailInfo(imageUrlList, dataFailureInfo)
            }
        }
    }

    /**
     * Closes the delivered stream once Glide is done with it; an IOException on close is ignored.
     */
    override fun cleanup() {
        try {
            inputStream?.close()
        } catch (ignore: IOException) { }
    }

    /**
     * The flag is set before aborting the call, so when the aborted request fails, fetchUrls sees
     * cancelled on its next iteration and stops.
     */
    override fun cancel() {
        cancelled = true
        call?.cancel()
    }
    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }

    companion object {
        private var akamaiCacheHeaders:Boolean = false

        fun isDebugEnabled():Boolean {
            return akamaiCacheHeaders
        }

        fun setDebugEnabled(enabled: Boolean) {
            akamaiCacheHeaders = enabled
        }
    }
}

/*
 * Downloads a Glide image URL with a Client from the imported retrofit2 client package and hands
 * Glide the response's byte stream directly. loadData queues a DownloadJob, and the job's run
 * calls loadDataFromUrl on the executor thread. That method runs the call synchronously and
 * records success or failure, tagged with the configured clientType, in the shared request
 * monitor. It then calls Glide's callback. The stream stays open for Glide to read and is closed
 * in cleanup.
 */
package com.ss.android.framework.imageloader.glideloader.datafetcher.url

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.ss.android.framework.imageloader.base.logging.ImageLog
import com.ss.android.framework.imageloader.base.statistics.ClientType
import com.ss.android.framework.imageloader.base.statistics.FailureStatistics
import com.ss.android.framework.imageloader.base.statistics.LoadFrom
import com.ss.android.framework.imageloader.base.statistics.LoadSuccessInfo
import com.ss.android.framework.imageloader.glideloader.GlideImageLoader
import com.ss.android.framework.imageloader.glideloader.datafetcher.OrderedPriority
import com.ss.android.framework.imageloader.glideloader.datafetcher.PrioritizedFetch
import com.ss.android.framework.imageloader.glideloader.datafetcher.TTNetUrlsFetcher
import com.ss.android.framework.imageloader.glideloader.datafetcher.createJob
import java.io.IOException
import java.io.InputStream

class RetrofitUrlFetcher(private var client: com.bytedance.retrofit2.client.Client,
                         private var clientType: ClientType,
                         private val url: GlideUrl) : DataFetcher<InputStream> {
    private var stream: InputStream? = null
    /**
     * Stored in loadDataFromUrl so that cancel() can abort a call that is still executing.
     */
    private var call: com.bytedance.retrofit2.client.Call? = null
    private var cancelled = false
    private var startTime = 0L
    private val statistics = GlideImageLoader.INSTANCE.requestMonitor

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    /**
     * Closing the stream is the only release of a successful response body here, and an
     * IOException on close is ignored.
     */
    override fun cleanup() {
        try {
            stream?.close()
        } catch (ignore: IOException) {

        }
    }

    override fun cancel() {
        com.bytedance.common.utility.Logger.d(tag, "cancel: ${url.toStringUrl()}")
        cancelled = true
        call?.cancel()
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        GlideImageLoader.INSTANCE.imageFetchingExecutor.execute(DownloadJob(priority.createJob(), callback))
    }

    private fun loadDataFromUrl(callback: DataFetcher.DataCallback<in InputStream>) {
        startTime = System.currentTimeMillis()
        val builderFactory = com.bytedance.retrofit2.client.Request.Builder().url(url.toStringUrl())
        val headers = ArrayList<com.bytedance.retrofit2.client.Header>()

        for ((key, value) in url.headers) {
            headers.add(com.bytedance.retrofit2.client.Header(key, value))
        }
        if (TTNetUrlsFetcher.isDebugEnabled()) {
            headers.add(com.bytedance.retrofit2.client.Header("Pragma", "akamai-x-cache-on, akamai-x-cache-remote-on"))
        }

        builderFactory.headers(headers)
        try {
            call = client.newCall(builderFactory.build())
            val response = call?.execute()
            // Cost is taken as soon as execute() returns, before the body is read.
            val costTime = System.currentTimeMillis() - startTime

            if (response != null && response.isSuccessful) {
                if (TTNetUrlsFetcher.isDebugEnabled()) {
                    val cdnCaches = response.getFirstHeader("X-CACHE")
                    // A missing X-CACHE header gives an empty string, which is logged as TCP_MISS.
                    val cdnCachesValue = cdnCaches?.value ?: ""

                    if (cdnCachesValue.contains("TCP_HIT")) {
                        ImageLog.error("TTNetUrlsFetcher", "loadDataFromUrl", "TCP_HIT: $costTime -> $url")
                    } else {
                        ImageLog.error("TTNetUrlsFetcher", "loadDataFromUrl", "TCP_MISS: $costTime -> $url")
                    }
                }

                val body = response.body()

                body?.let {
                    // The stream is not buffered here. Glide reads it after onDataReady, and
                    // cleanup closes it.
                    stream = it.byteStream()
                    // available() counts only the bytes that can be read without blocking, so size
                    // is that count at this moment, or 0 when the stream is null.
                    val size = stream?.available()?.toLong() ?: 0L
                    val dataSuccessInfo = LoadSuccessInfo(url.toStringUrl(), costTime, size, clientType, LoadFrom.NETWORK)
                    com.bytedance.common.utility.Logger.d(tag, "create dataSuccessInfo: $dataSuccessInfo")
                    statistics.addSuccessInfo(url, dataSuccessInfo)
                    callback.onDataReady(stream)
                    return
                }
            }

            // Reached for a null response, a non-successful status or a null body. The body stream
            // is closed with any IOException ignored, and the Exception thrown next is caught just
            // below, so it is reported like any other failure.
            try {
                response?.body()?.byteStream()?.close()
            } catch (ignore: IOException) {

            }
            throw Exception("response is not success")

        } catch (e: Exception) {
            // Any failure, including one from newCall or execute, is recorded and sent to the
            // callback passed in rather than to a stored field.
            notifyFailure(e, callback)
            return
        }
    }

    /**
     * Uses the callback handed to the job, so no stored field needs clearing. The cost runs from
     * the startTime set in loadDataFromUrl.
     */
    private fun notifyFailure(e: Exception, callback: DataFetcher.DataCallback<in InputStream>) {
        ImageLog.debug(OkHttpUrlFetcher.tag, "onFail", "", e)
        val costTime = System.currentTimeMillis() - startTime
        val failureStatistics = FailureStatistics(url.toStringUrl(), costTime, e, clientType, LoadFrom.NETWORK)
        statistics.addFailInfo(url, failureStatistics)
        callback.onLoadFailed(e)
    }


    companion object {
        var tag = "OkHttpUrlFetcher"
    }

    /**
     * An inner class, so run() reaches the enclosing fetcher's loadDataFromUrl. compareTo orders
     * jobs by OrderedPriority and returns 0 for any object that is not a PrioritizedFetch.
     */
    inner class DownloadJob(override val orderedPriority: OrderedPriority,
                            private val callback: DataFetcher.DataCallback<in InputStream>) : PrioritizedFetch, Comparable<Any>, Runnable {

        private val startTime = System.currentTimeMillis()
        /**
         * The priority is taken once from orderedPriority for toString().
         */
        private val priority = orderedPriority.priority

        override fun run() {
            this@RetrofitUrlFetcher.loadDataFromUrl(callback)
        }

        override fun compareTo(other: Any): Int {
            return when (other) {
                is PrioritizedFetch -> orderedPriority.compareTo(other.orderedPriority)
                else -> 0
            }
        }

        override fun toString(): String {
            return "[DownloadJob]$priority -> ${this@RetrofitUrlFetcher.url}"
        }

    }
}

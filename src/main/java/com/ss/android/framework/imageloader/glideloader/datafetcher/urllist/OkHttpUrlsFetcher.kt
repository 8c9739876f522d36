/*
 * Downloads an image for Glide by trying each URL of an ImageUrlList in order over OkHttp until
 * one returns a successful response with a body. loadData hands a DownloadJob to the shared
 * fetching executor; the job stores the Glide callback and calls loadUrl, which runs the request
 * synchronously and passes the response to onResponse. Every failure goes through notifyFailure,
 * which records statistics and, unless cancel has been called, advances retryIndex and calls
 * loadUrl again; once the index passes the end of the list, onLoadFailed is reported. The
 * downloaded bytes are held in memory as a ByteArrayInputStream, which cleanup closes together
 * with the response body.
 */
package com.ss.android.framework.imageloader.glideloader.datafetcher.urllist

import android.content.Context
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.ss.android.framework.imageloader.base.logging.ImageLog
import com.ss.android.framework.imageloader.base.statistics.ClientType
import com.ss.android.framework.imageloader.base.statistics.FailInfo
import com.ss.android.framework.imageloader.base.statistics.FailureStatistics
import com.ss.android.framework.imageloader.base.statistics.LoadFrom
import com.ss.android.framework.imageloader.base.statistics.LoadSuccessInfo
import com.ss.android.framework.imageloader.base.statistics.ResourceFailInfo
import com.ss.android.framework.imageloader.base.statistics.ImageRequestMonitorHelper
import com.ss.android.framework.imageloader.base.urllist.ImageUrlList
import com.ss.android.framework.imageloader.glideloader.GlideImageLoader
import com.ss.android.framework.imageloader.glideloader.datafetcher.OrderedPriority
import com.ss.android.framework.imageloader.glideloader.datafetcher.PrioritizedFetch
import com.ss.android.framework.imageloader.glideloader.datafetcher.createJob
import com.ss.android.framework.imageloader.glideloader.datafetcher.url.OkHttpUrlFetcher
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream

internal class OkHttpUrlsFetcher(
    context: Context,
    private val client: Call.Factory,
    private val imageUrlList: ImageUrlList
) : DataFetcher<InputStream>, Callback {
    private var stream: InputStream? = null
    private var responseBody: ResponseBody? = null
    /**
     * Volatile so that a cancel issued from another thread sees the call that the executor thread
     * currently has in flight.
     */
    @Volatile
    private var call: Call? = null
    /**
     * Read by notifyFailure to decide between moving on to the next URL and reporting the load as
     * cancelled.
     */
    @Volatile
    private var canceled: Boolean = false
    private var callback: DataFetcher.DataCallback<in InputStream>? = null
    /**
     * Index into imageUrlList.urls of the URL being tried; it starts at 0 and notifyFailure
     * increments it after each failed attempt.
     */
    private var retryIndex = 0
    private val statsReporter = GlideImageLoader.INSTANCE.requestMonitor
    /**
     * Reset at the start of each URL attempt, so the download time in success and failure
     * statistics covers only that attempt.
     */
    private var startTime: Long = 0

    override fun loadData(
        priority: Priority,
        callback: DataFetcher.DataCallback<in InputStream>
    ) {
        // Returns at once; the download runs on the executor inside a job whose OrderedPriority is
        // built from Glide's priority.
        GlideImageLoader.INSTANCE.imageFetchingExecutor
            .execute(DownloadJob(priority.createJob(), callback))
    }

    private fun loadUrl(index: Int){
        // End of the list: with three URLs, failures at indexes 0, 1 and 2 raise the index to 3
        // and the load fails here.
        if (index >= imageUrlList.urls.size) {
            callback?.onLoadFailed(Exception("all urls are fail"))
            return
        }
        startTime = System.currentTimeMillis()
        val url = GlideUrl(imageUrlList.urls[index])
        ImageLog.error(TAG, "loadDataFromGlideUrlList", "load Data: ${url.toStringUrl()}")
        // Cleared first so that if building the request throws, notifyFailure gets no call and
        // falls back to the URL string passed to it.
        call = null
        try {
            val builder = Request.Builder().url(url.toStringUrl())
            for ((key, value) in url.headers) {
                builder.addHeader(key, value)
            }
            call = client.newCall(builder.build())
            // the call runs synchronously on the fetch executor
            onResponse(call, call?.execute())
        } catch (e: Throwable) {
            notifyFailure(call, e, url.toStringUrl())
        }
    }
    override fun cleanup() {
        try {
            // An error while closing the stream is ignored so that the body is still closed and
            // the callback still cleared.
            stream?.close()
        } catch (e: IOException) {
            // ignored
        }

        responseBody?.close()
        // Once cleared, any later onDataReady or onLoadFailed calls through the nullable field do
        // nothing.
        this.callback = null
    }

    override fun cancel() {
        // The flag is set before the call is cancelled, so the failure that the cancelled call
        // produces is handled as a cancellation and not retried with the next URL.
        canceled = true
        call?.cancel()
    }

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }

    /**
     * The asynchronous Callback failure path gets the same handling as a synchronous failure in
     * loadUrl.
     */
    override fun onFailure(call: Call, e: IOException) {
        notifyFailure(call, e)
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call?, response: Response?) {
        if (call == null || response == null){
            return
        }
        if (response.isSuccessful) {
            responseBody = response.body()
            val body = responseBody
            if (body != null) {
                // The whole body is read into memory; its size is reported as the byte count in
                // the success statistics.
                val bytes = body.bytes()
                val length = bytes.size.toLong()
                stream = ByteArrayInputStream(bytes)
                val successInfo = LoadSuccessInfo(url = call.request().url().uri().toString(),
                    downloadTime = System.currentTimeMillis() - startTime, bytes = length,
                    clientType = ClientType.OKHTTP3, requestFrom = LoadFrom.NETWORK)
                statsReporter.addSuccessInfo(imageUrlList, successInfo)
                callback?.onDataReady(stream)
                return
            }
        }
        // Reached on a non-2xx status or a missing body: the body is closed, and the failure
        // carries the status code, so a 404 from one URL moves on to the next.
        response.body()?.close()
        notifyFailure(call, HttpException(response.message(), response.code()))
    }

    private fun notifyFailure(call: Call?, e: Throwable, url: String = "") {
        ImageLog.debug(OkHttpUrlFetcher.tag, "onFail", "", e)
        // The URL is taken from the executed request when there is one, otherwise from the string
        // passed in by loadUrl.
        val failInfo = FailureStatistics(url = call?.request()?.url()?.uri()?.toString() ?: url ,
            downloadTime = System.currentTimeMillis() - startTime,
            e = e, clientType = ClientType.OKHTTP3, requestFrom = LoadFrom.NETWORK)
        // Each failed URL adds one nested loadUrl call, so the stack depth grows with the number
        // of URLs that fail.
        if (canceled.not()) {
            statsReporter.addFailInfo(imageUrlList, failInfo)
            // move on to the next url in the list
            retryIndex++
            loadUrl(retryIndex)
        } else {
            // On cancellation the failure is sent to the request monitor with the model's context,
            // provided the list carries a request model.
            imageUrlList.requestModel?.let { model ->
                ImageRequestMonitorHelper.onRequestFail(
                    FailInfo(
                        listOf(failInfo),
                        ResourceFailInfo(model, null, Exception("Request is cancelled", e)),
                        model.context
                    )
                )
            }
            callback?.onLoadFailed(Exception("request is cancel"))
        }

    }

    /**
     * Runnable handed to the fetching executor; it carries the Glide callback until run installs
     * it on the fetcher.
     */
    inner class DownloadJob(
        override val orderedPriority: OrderedPriority,
        private val callback: DataFetcher.DataCallback<in InputStream>)
        : PrioritizedFetch, Comparable<Any>, Runnable {
        private val priority = orderedPriority.priority

        /**
         * Jobs are ordered by their OrderedPriority; any object that is not a PrioritizedFetch
         * compares as equal.
         */
        override fun compareTo(other: Any): Int {
            return when (other) {
                is PrioritizedFetch -> orderedPriority.compareTo(other.orderedPriority)
                else -> 0
            }
        }

        override fun run() {
            // Stored on the outer fetcher because loadUrl, onResponse and notifyFailure all report
            // through that field.
            this@OkHttpUrlsFetcher.callback = callback
            loadUrl(retryIndex)
        }

        /**
         * Reads the first URL, so it expects a non-empty list.
         */
        override fun toString() = "[DownloadJob]$priority -> ${imageUrlList.urls[0]}"
    }

    companion object {
        private const val TAG = "OkHttpUrlsFetcher"
    }}

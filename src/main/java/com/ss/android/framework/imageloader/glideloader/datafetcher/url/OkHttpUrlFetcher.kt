/*
 * Downloads a Glide image URL with an OkHttp Call.Factory and gives Glide an InputStream over the
 * fully read body. loadData only queues a DownloadJob on the shared image-fetching executor. The
 * job's run calls fetchData, which runs the call synchronously and passes the Response to
 * onResponse. Success and failure both record timing in the shared request monitor before calling
 * Glide's callback. cleanup later closes the stream and the body and drops the callback.
 */
package com.ss.android.framework.imageloader.glideloader.datafetcher.url

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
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
import com.ss.android.framework.imageloader.glideloader.datafetcher.createJob
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException
import java.io.InputStream

/**
 * 接管 Glide 图片流请求
 */
class OkHttpUrlFetcher(private val client: Call.Factory, private val url: GlideUrl) : DataFetcher<InputStream>, Callback {
    /**
     * Set when fetchData starts; both the success and failure paths measure cost as the current
     * time minus this value.
     */
    private var startTime = 0L
    private var stream: InputStream? = null
    private var responseBody: ResponseBody? = null
    @Volatile
    private var call: Call? = null
    private var callback: DataFetcher.DataCallback<in InputStream>? = null
    private var cancelled = false
    private val statistics = GlideImageLoader.INSTANCE.requestMonitor

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    /**
     * Once callback is cleared, a later onResponse or notifyFailure reaches no Glide callback,
     * because both use callback?.
     */
    override fun cleanup() {
        try {
            stream?.close()
        } catch (ignore: IOException) {

        }
        responseBody?.close()
        callback = null
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        // Returns at once; the request runs later on the executor thread, when the job's run()
        // calls fetchData.
        GlideImageLoader.INSTANCE.imageFetchingExecutor.execute(DownloadJob(priority.createJob(), callback))
    }

    private fun fetchData(callback: DataFetcher.DataCallback<in InputStream>, priority: Priority) {
        ImageLog.error(tag, "loadData", "load Data: ${url.toStringUrl()}")
        startTime = System.currentTimeMillis()
        this.callback = callback
        try {
            val request = Request.Builder().url(this.url.toStringUrl())
            for ((key, value) in url.headers) {
                request.addHeader(key, value)
            }
            // The call is stored before execute(), so cancel() can abort it while the blocking
            // request is still in flight. execute() blocks this executor thread, and its Response
            // goes straight to onResponse instead of through enqueue.
            val newCall = client.newCall(request.build())
            call = newCall
            onResponse(newCall, newCall.execute())

        } catch (e: Exception) {
            // Catches failures from building the request, from execute() and from reading the body
            // in onResponse, and reports each of them the same way.
            notifyFailure(e)
        }
    }


    override fun cancel() {
        com.bytedance.common.utility.Logger.d(tag, "cancel: ${url.toStringUrl()}")
        cancelled = true
        call?.cancel()
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.isSuccessful) {
            responseBody = response.body()
            responseBody?.let {
                // bytes() reads the whole body into memory, so size is the exact byte count, for
                // example 2048 for a 2048-byte image. The stream is then an in-memory copy of
                // those bytes.
                val data = it.bytes()
                val size = data.size.toLong()
                stream = data.inputStream()
                val costTime = System.currentTimeMillis() - startTime
                val requestId = call.request().url().uri().toString()
                val dataSuccessInfo = LoadSuccessInfo(requestId, costTime, size, ClientType.OKHTTP3, LoadFrom.NETWORK)
                statistics.addSuccessInfo(url, dataSuccessInfo)
                callback?.onDataReady(stream)
                return
            }
        }
        // Reached for a non-2xx status or a null body. The body is closed, and a 404 becomes an
        // HttpException carrying that message and code 404.
        response.body()?.close()
        notifyFailure(HttpException(response.message(), response.code()))
    }

    override fun onFailure(call: Call, e: IOException) {
        notifyFailure(e)
    }

    private fun notifyFailure(e: Exception) {
        ImageLog.debug(tag, "onFail", "", e)
        val costTime = System.currentTimeMillis() - startTime
        val failureStatistics = FailureStatistics(url.toStringUrl(), costTime, e, ClientType.OKHTTP3, LoadFrom.NETWORK)
        statistics.addFailInfo(url.toString(), failureStatistics)
        callback?.onLoadFailed(e)
    }


    companion object {
        var tag = "OkHttpUrlFetcher"
    }

    /**
     * An inner class, so run() can call the enclosing fetcher's fetchData. compareTo orders jobs
     * by OrderedPriority and treats any object that is not a PrioritizedFetch as equal.
     */
    inner class DownloadJob(override val orderedPriority: OrderedPriority,
                            private val callback: DataFetcher.DataCallback<in InputStream>) : PrioritizedFetch, Comparable<Any>, Runnable {
        override fun run() {
            this@OkHttpUrlFetcher.fetchData(callback, orderedPriority.priority)
        }

        override fun compareTo(other: Any): Int {
            return when (other) {
                is PrioritizedFetch -> orderedPriority.compareTo(other.orderedPriority)
                else -> 0
            }
        }

        override fun toString(): String {
            return "[DownloadJob]${orderedPriority.priority}-> ${this@OkHttpUrlFetcher.url}"
        }

    }
}

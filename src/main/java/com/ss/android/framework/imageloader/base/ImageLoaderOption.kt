/*
 * Collects everything a BaseImageLoader needs at construction: context, two executor pools, cache
 * sizes, default request options and hooks. The disk cache folder and the monitor list are built
 * lazily on first read. The HTTP client and its type can only be set together through
 * configureClient, and the dispatcher routes coroutine work onto imageFetchingPool.
 */
package com.ss.android.framework.imageloader.base

import android.content.Context
import com.ss.android.framework.imageloader.base.request.RequestOptions
import com.ss.android.framework.imageloader.base.statistics.ClientType
import com.ss.android.framework.imageloader.base.statistics.StatisticsEvent
import java.io.File
import java.util.concurrent.ExecutorService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class ImageLoaderOption @JvmOverloads constructor(
    val context: Context,
    val backgroundPool: ExecutorService,
    val imageFetchingPool: ExecutorService,
    var exceptionHandler: ExceptionHandler? = null,
    var debugEnabled: Boolean = true,
    // 内存缓存的大小
    var memoryCacheSize: Long? = null,

    // 磁盘缓存最大大小
    var diskCacheSize: Long? = null,
    var defaultRequestOption: RequestOptions? = null,
    var interceptor: ImageLoaderInterceptor? = null,
    private val config: ImageLoaderConfig? = null
) {
    /**
     * First access builds the hashedimages folder under the app cache directory and creates it if
     * missing; later reads reuse the same File.
     */
    val diskCacheDir: File by lazy {
        val baseDir = context.cacheDir.absolutePath
        File(baseDir, "hashedimages").apply {
            if (!exists()) mkdirs()
        }
    }

    var clientType: ClientType? = null
        private set
    var httpClient: com.bytedance.retrofit2.client.Client? = null
        private set

    /**
     * Sets both fields in one call, so clientType always matches the client that was passed with
     * it.
     */
    fun configureClient(client: com.bytedance.retrofit2.client.Client, clientType: ClientType) {
        this.httpClient = client
        this.clientType = clientType
    }

    fun addStatisticsMonitor(monitor: StatisticsEvent) {
        requestMonitors.add(monitor)
    }


    val requestMonitors: MutableList<StatisticsEvent> by lazy {
        arrayListOf<StatisticsEvent>()
    }

    /**
     * Coroutine work runs on imageFetchingPool. If execute throws, such as a rejection by a
     * shut-down pool, that block runs on Dispatchers.IO instead.
     */
    val dispatcher: CoroutineDispatcher = object : CoroutineDispatcher() {
        override fun dispatch(context: CoroutineContext, block: Runnable) {
            // Only Exception is caught; an Error thrown by execute is not redirected.
            try {
                imageFetchingPool.execute(block)
            } catch (t: Exception) {
                // 调度失败时改用 IO 线程执行
                Dispatchers.IO.dispatch(context, block)
            }
        }
    }
}

/*
 * Holds setup shared by every concrete image loader. The constructor copies executors, the cache
 * folder and default request options from an ImageLoaderOption, and pushes the debug flag,
 * statistics monitors and exception handler into companion fields. Those fields are process-wide,
 * so each new loader overwrites the values set by the one before. Static getters read them back
 * for code outside any loader instance.
 */
package com.ss.android.framework.imageloader.base

import android.content.Context
import android.util.Log
import com.ss.android.framework.imageloader.base.request.RequestOptions
import com.ss.android.framework.imageloader.base.statistics.StatisticsEvent
import com.ss.android.framework.imageloader.base.logging.ImageLoaderEnv
import com.ss.android.framework.imageloader.base.util.ImageLoaderLogger
import java.io.File

abstract class BaseImageLoader(option: ImageLoaderOption) : ImageLoader {
    val appContext: Context =
        option.context.applicationContext
    private val cacheDir: File = option.diskCacheDir
    private val backgroundExecutor = option.backgroundPool
    val imageFetchingExecutor = option.imageFetchingPool
    private val dispatcher = option.dispatcher

    var defaultRequestOption: RequestOptions = RequestOptions()
        private set
    var paused: Boolean = false

    init {
        // Only a non-null option replaces the default; otherwise a fresh RequestOptions stays.
        option.defaultRequestOption?.let {
            defaultRequestOption = it
        }
        debugEnabled = option.debugEnabled
        // Keeps the option's list object itself, so monitors added later through
        // addStatisticsMonitor are still returned by getStatisticsMonitors.
        statisticsMonitors = option.requestMonitors
        ImageLoaderEnv.setExecutor(option.backgroundPool)
        if (debugEnabled) {
            ImageLoaderLogger.setLogLevel(Log.DEBUG)
        }
        exceptionHandler = option.exceptionHandler
    }

    override fun setLogLevel(level: Int) {
        ImageLoaderLogger.setLogLevel(level)
    }

    override fun isDebug(): Boolean = debugEnabled

    companion object {
        private var debugEnabled: Boolean = false
        private var statisticsMonitors: List<StatisticsEvent> = emptyList()
        private var exceptionHandler: ExceptionHandler? = null

        private var maxDiskCacheSize: Long = 1024L * 1024 * 10 // 10M

        fun getMaxDiskCacheSize(): Long {
            return maxDiskCacheSize
        }

        fun getStatisticsMonitors(): List<StatisticsEvent> {
            return statisticsMonitors
        }

        fun getExceptionHandler(): ExceptionHandler? = exceptionHandler
    }
}

package com.ss.android.framework.image.loader

import com.ss.android.framework.AppContextHolder
import androidx.fragment.app.Fragment
import com.ss.android.framework.imageloader.base.ImageLoaderInitializer
import com.ss.android.framework.imageloader.base.ImageLoaderOption
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager
import com.ss.android.framework.imageloader.base.ImageRequestBuilder
import java.util.concurrent.Executors
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Sets up the app's image loader: its options (the app context, a background pool, a fetching pool
 * that runs the most urgent download first, cache sizes) handed to the initializer that builds and
 * registers it.
 */
class ImageLoaderManager {
    fun init(initializer: ImageLoaderInitializer) {
        val fetchingPool = ThreadPoolExecutor(FETCH_THREADS, FETCH_THREADS, 30, TimeUnit.SECONDS, PriorityBlockingQueue())
        val option = ImageLoaderOption(AppContextHolder.context, Executors.newFixedThreadPool(2), fetchingPool,
            debugEnabled = false, memoryCacheSize = MEMORY_CACHE_SIZE, diskCacheSize = DISK_CACHE_SIZE)
        initializer.initialize(option)
        ImageLoaderServiceManager.setInitialized(true)
    }

    companion object {
        /** Requests bound to the fragment's lifecycle, from the registered default loader. */
        fun with(fragment: Fragment): ImageRequestBuilder = ImageLoaderServiceManager.getDefaultLoader().forFragment(fragment)

        private const val FETCH_THREADS = 4
        private const val MEMORY_CACHE_SIZE = 1024L * 1024 * 20
        private const val DISK_CACHE_SIZE = 1024L * 1024 * 100
    }
}

package com.ss.android.network.threadpool

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The executors behind the app's coroutine dispatchers: API calls, background work, immediate work
 * (never queued) and common work.
 */
object SSThreadPoolProvider {
    @JvmField
    val API_EXECUTOR: ExecutorService = Executors.newFixedThreadPool(4)

    @JvmField
    val BACKGROUND_EXECUTOR: ExecutorService = Executors.newFixedThreadPool(2)

    @JvmField
    val IMMEDIATE_EXECUTOR: ExecutorService = Executors.newCachedThreadPool()

    @JvmField
    val COMMON_EXECUTOR: ExecutorService = Executors.newFixedThreadPool(4)
}

package com.ss.android.network.threadpool

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * Coroutine dispatchers for network calls: API requests run on the shared background pool.
 */
object NetworkDispatchers {
    @JvmField
    val apiDispatcher: CoroutineDispatcher = ThreadPools.getExecutor().asCoroutineDispatcher()
}

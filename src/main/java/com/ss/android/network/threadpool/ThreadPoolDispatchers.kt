package com.ss.android.network.threadpool

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatcher that results are handed back on: the main thread, where views may be touched.
 */
object ThreadPoolDispatchers {
    @JvmStatic
    fun getDispatcher(): CoroutineDispatcher = Dispatchers.Main
}

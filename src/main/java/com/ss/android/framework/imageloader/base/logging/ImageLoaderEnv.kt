package com.ss.android.framework.imageloader.base.logging

import java.util.concurrent.ExecutorService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher

/** The image loader's background pool, as a coroutine context for its reporting work. */
object ImageLoaderEnv {
    private var background: CoroutineContext = Dispatchers.Default

    @JvmStatic
    fun setExecutor(executor: ExecutorService) {
        background = executor.asCoroutineDispatcher()
    }

    @JvmStatic
    fun backgroundContext(): CoroutineContext = background
}

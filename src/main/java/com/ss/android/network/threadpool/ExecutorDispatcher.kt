package com.ss.android.network.threadpool

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import kotlin.coroutines.CoroutineContext

/**
 * Runs coroutine blocks on the given executor. A block that the executor rejects, for example
 * after shutdown, runs on Dispatchers.IO instead.
 */
class ExecutorDispatcher(val executor: ExecutorService) : CoroutineDispatcher() {

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        try {
            executor.execute(block)
        } catch (e: RejectedExecutionException) {
            // A block the executor rejects runs on the IO dispatcher, so its coroutine still resumes.
            Dispatchers.IO.dispatch(context, block)
        }
    }

}

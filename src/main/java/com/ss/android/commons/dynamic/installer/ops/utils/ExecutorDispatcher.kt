package com.ss.android.commons.dynamic.installer.ops.utils

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import kotlin.coroutines.CoroutineContext

class ExecutorDispatcher(private val executor: Executor) : CoroutineDispatcher() {

    /**
     * Never throws to the caller. A rejected block cancels its job and runs on the IO dispatcher,
     * so its coroutine still completes and an awaiting caller does not hang.
     */
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        try {
            executor.execute(block)
        } catch (e: RejectedExecutionException) {
            // rejected blocks cancel their job and still run, so the coroutine can finish
            context.cancel(CancellationException("The task was rejected", e))
            Dispatchers.IO.dispatch(context, block)
        }
    }
}

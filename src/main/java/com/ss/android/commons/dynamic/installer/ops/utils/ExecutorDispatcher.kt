package com.ss.android.commons.dynamic.installer.ops.utils

import kotlinx.coroutines.CoroutineDispatcher
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import kotlin.coroutines.CoroutineContext

class ExecutorDispatcher(private val executor: Executor) : CoroutineDispatcher() {

    /**
     * Never throws to the caller. A dropped block means its coroutine does not continue, so an
     * awaiting caller can hang.
     */
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        try {
            executor.execute(block)
        } catch (e: RejectedExecutionException) {
            // rejected blocks are dropped
        }
    }
}

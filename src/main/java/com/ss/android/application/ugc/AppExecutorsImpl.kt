/*
 * Bundles executors for disk work, network work and the main thread; the no-argument constructor
 * takes the first two from ExecutorProvider's common and api dispatchers and builds a main-looper
 * executor for the third.
 */
package com.ss.android.application.ugc

import android.os.Handler
import android.os.Looper
import com.ss.android.article.ugc.callback.UgcObserver
import com.ss.android.network.threadpool.ExecutorProvider
import java.util.concurrent.Executor

open class AppExecutorsImpl(
        private val diskIO: Executor,
        private val networkIO: Executor,
        private val mainThread: Executor
) : UgcObserver {

    constructor(): this(ExecutorProvider.commonDispatcher.executor,
            ExecutorProvider.apiDispatcher.executor,
            MainThreadExecutor())

    companion object {
        private val inst: AppExecutorsImpl by lazy {
            AppExecutorsImpl()
        }
    }

    /**
     * Posts each command to a Handler on the main looper, so it runs later on the main thread in
     * posting order, even when execute is called from that thread.
     */
    private class MainThreadExecutor : Executor {
        private val handler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            handler.post(command)
        }
    }
}

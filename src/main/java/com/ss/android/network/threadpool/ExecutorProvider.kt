/*
 * Builds shared coroutine dispatchers. Four of them wrap the SSThreadPoolProvider executors
 * through ExecutorDispatcher. fastMainDispatcher posts to the main looper through an asynchronous
 * Handler. createHandler chooses how to build that Handler from the API level.
 */
package com.ss.android.network.threadpool

import android.os.Build
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object ExecutorProvider {

    @JvmStatic
    val apiDispatcher = ExecutorDispatcher(SSThreadPoolProvider.API_EXECUTOR)

    @JvmStatic
    val backgroundDispatcher = ExecutorDispatcher(SSThreadPoolProvider.BACKGROUND_EXECUTOR)

    @JvmStatic
    val immediateDispatcher = ExecutorDispatcher(SSThreadPoolProvider.IMMEDIATE_EXECUTOR)

    @JvmStatic
    val commonDispatcher = ExecutorDispatcher(SSThreadPoolProvider.COMMON_EXECUTOR)

    @JvmStatic
    val fastMainDispatcher: HandlerDispatcher = createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher("fast-main")

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        return if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // From P onward the public factory gives an async Handler directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Handler.createAsync(
                    looper,
                )
            } else {
                // Below P the (Looper, Callback, Boolean) constructor is looked up by reflection.
                val ctor = try {
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.java
                    )
                } catch (e: NoSuchMethodException) {
                    // Hidden constructor absent. Fall back to non-async constructor.
                    return Handler(looper)
                }
                // Passes a null callback and async set to true.
                ctor.newInstance(looper, null, true)
            }
        } else {
            // Reached when async is false or the device is below JELLY_BEAN; the result is an
            // ordinary synchronous Handler.
            Handler(looper)
        }
    }
}

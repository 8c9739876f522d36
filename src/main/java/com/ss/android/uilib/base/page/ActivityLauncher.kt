/*
 * Defines a LifecycleOwner that starts activities for results and sends each result to a handler
 * chosen by request code. HandlerRegistry keeps one handler per request code. dispatchResult looks
 * up the handler for the incoming code, passes the launcher to it and records whether the handler
 * accepted the result. observeLifecycle must be called for the registry to be emptied on
 * ON_DESTROY; otherwise handlers stay registered.
 */
package com.ss.android.uilib.base.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Lifecycle owner that starts activities for a result and routes results
 * to handlers registered by request code.
 */
interface ActivityLauncher : LifecycleOwner {

    /**
     * A fun interface, so a handler can be written as a lambda.
     */
    fun interface ResultHandler {
        /**
         * Returns true if the result was handled.
         */
        fun handleResult(launcher: ActivityLauncher, context: Context, requestCode: Int, resultCode: Int, data: Intent?): Boolean
    }

    fun registerHandler(requestCode: Int, handler: ResultHandler)

    /**
     * Unregister previous registered handler.
     */
    fun unregisterHandler(handler: ResultHandler): Boolean

    fun startActivityForResult2(intent: Intent, requestCode: Int = -1, options: Bundle? = null)

    class HandlerRegistry(private val launcher: ActivityLauncher) {

        // One entry per request code; registering a second handler under the same code replaces
        // the first.
        private val handlers = mutableMapOf<Int, ResultHandler>()

        // Records whether the most recent dispatch to a registered handler reported the result as
        // handled. Reset to false on destroy.
        private val resultFlag = AtomicBoolean(false)

        /**
         * Clears all handlers when the launcher is destroyed.
         */
        fun observeLifecycle() {
            launcher.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
                    if (event != Lifecycle.Event.ON_DESTROY) return
                    handlers.clear()
                    resultFlag.set(false)
                }
            })
        }

        fun register(requestCode: Int, handler: ResultHandler) {
            // Silently overwrites any handler already stored under requestCode.
            handlers[requestCode] = handler
        }

        fun unregister(handler: ResultHandler): Boolean {
            // Finds the first request code mapped to an equal handler. If the same handler is
            // registered under several codes, only one entry is removed per call.
            val index = handlers.keys.find { handlers[it] == handler } ?: return false
            val handled = handlers.remove(index) != null

            return handled
        }

        fun dispatchResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
            // An unregistered request code returns false and leaves resultFlag unchanged.
            val handler = handlers[requestCode] ?: return false

            // The handler's own Boolean decides both the return value and the new resultFlag
            // value.
            return if (handler.handleResult(launcher, context, requestCode, resultCode, data)) {
                resultFlag.set(true)
                true
            } else {
                resultFlag.set(false)
                false
            }
        }
    }

    companion object
}

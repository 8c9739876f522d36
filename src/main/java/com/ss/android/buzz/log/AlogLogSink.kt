/*
 * Sends each UgcLogger call to the DeferredLogger method that matches its android.util.Log level.
 */
package com.ss.android.buzz.log

import android.util.Log
import com.ss.android.application.app.core.util.slardar.alog.DeferredLogger
import com.ss.android.application.app.log.LogBuffer
import com.ss.android.article.ugc.log.UgcLogger

class AlogLogSink : UgcLogger {
    override fun log(level: Int, tag: String, msg: String) {
        // Levels without a branch, such as Log.ASSERT, fall to else and are logged as debug.
        when (level) {
            Log.INFO -> DeferredLogger.info(tag, msg)
            Log.DEBUG -> DeferredLogger.debug(tag, msg)
            Log.WARN -> DeferredLogger.warn(tag, msg)
            // Errors also go to LogBuffer, which gets only the message and not the tag.
            Log.ERROR -> {
                DeferredLogger.error(tag, msg)
                LogBuffer.append(msg)
            }
            Log.VERBOSE -> DeferredLogger.verbose(tag, msg)
            else -> DeferredLogger.debug(tag, msg)
        }
    }
}

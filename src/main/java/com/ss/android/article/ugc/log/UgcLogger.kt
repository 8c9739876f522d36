/*
 * Declares a logging hook taking a priority, tag and message. LogPrinter forwards each
 * android.util.Log priority constant to the matching Logger method. The companion holds a constant
 * boolean flag.
 */
package com.ss.android.article.ugc.log

import android.util.Log
import com.ss.android.utils.kit.Logger

interface UgcLogger {
    fun log(priority: Int, tag: String, msg: String)

    companion object {
        /** Whether the media chooser hides its editor entry (bottom bar); it is shown. */
        @JvmField
        val hideEntry = false
    }

    class LogPrinter : UgcLogger {
        override fun log(priority: Int, tag: String, msg: String) {
            // Priorities outside VERBOSE to ERROR, such as Log.ASSERT (7), fall back to error.
            when (priority) {
                Log.VERBOSE -> Logger.verbose(tag, msg)
                Log.DEBUG -> Logger.debug(tag, msg)
                Log.INFO -> Logger.i(tag, msg)
                Log.WARN -> Logger.warn(tag, msg)
                Log.ERROR -> Logger.error(tag, msg)
                else -> Logger.error(tag, msg)
            }
        }
    }
}

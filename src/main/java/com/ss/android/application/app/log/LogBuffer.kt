/*
 * A shared, process-wide store of log strings held in a TimedLogBuffer: append adds one entry and
 * dump renders the buffer.
 */
package com.ss.android.application.app.log

import com.ss.android.application.ugc.util.TimedLogBuffer

/**
 * 缓存一些日志
 */
object LogBuffer {
    /**
     * The second argument is 20 * 60 * 1000 = 1,200,000.
     */
    private val logs: TimedLogBuffer<String> =
        TimedLogBuffer<String>(20, 20 * 60 * 1000L)

    fun append(log: String) {
        this.logs.add(log)
    }

    fun dump(): String {
        return this.logs.dump()
    }
}

/*
 * Keeps recent values stamped with the time they were added, oldest first, and renders them as
 * dated lines; each add evicts by age, then by count.
 */
package com.ss.android.application.ugc.util

import com.ss.android.utils.CrashReporter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TreeSet

/**
 * 带时间戳的日志缓冲区
 */
class TimedLogBuffer<T>(private val capacity: Int, private val maxAgeMillis: Long) {

    /**
     * Ordered only by timestamp, so two values added in the same millisecond compare equal and the
     * second is not stored.
     */
    private val entries = TreeSet<Pair<Long, T>>(EntryComparator)

    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    fun add(value: T) {
        val key = System.currentTimeMillis()
        try {
            entries.add(key to value)
            // Age is measured against this add: with maxAgeMillis 1000 at time 5000, an entry from
            // 3900 goes and one from 4000 stays.
            while (entries.isNotEmpty() && key - entries.first().first > maxAgeMillis) {
                entries.pollFirst()
            }
            // Then the oldest are trimmed until at most capacity remain.
            while (entries.size > capacity) {
                entries.pollFirst()
            }
        } catch (e: Exception) {
            CrashReporter.logException(IllegalStateException("$e , key is $key value is $value"))
        }
    }

    fun dump(toStringFun: (T) -> String = { it.toString() }): String {
        return entries.joinToString(" \n ") {
            "${dateFormat.format(Date(it.first))} ${toStringFun(it.second)}"
        }
    }

    object EntryComparator: Comparator<Pair<Long, Any?>> {
        override fun compare(o1: Pair<Long, Any?>, o2: Pair<Long, Any?>): Int {
            return o1.first.compareTo(o2.first)
        }

    }
}

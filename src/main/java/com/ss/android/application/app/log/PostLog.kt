/*
 * Builds a debug text of recorded posts in creation-time order, followed by the dump of a separate
 * long-span text cache.
 */
package com.ss.android.application.app.log

import com.ss.android.application.ugc.util.TimedLogBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TreeSet

/**
 * Post 记录
 */
object PostLog {

    object PostTimeComparator : Comparator<Triple<Long, Long, Int>?> {
        override fun compare(o1: Triple<Long, Long, Int>?, o2: Triple<Long, Long, Int>?): Int {
            return compareTime(o1, o2)
        }

        private fun compareTime(o1: Triple<Long, Long, Int>?, o2: Triple<Long, Long, Int>?): Int {
            // A null on either side, or two posts created in the same second, compare as 0.
            // TreeSet treats that as a duplicate, so only the first such entry is kept.
            return if (null != o1 && null != o2) {
                (o1.first - o2.first).toInt()
            } else {
                0
            }
        }
    }

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    /**
     * Triple(created_time [SECOND], group_id, status) of posts
     */
    private val entries = TreeSet<Triple<Long, Long, Int>>(PostTimeComparator)

    /**
     * 记录 时间跨度更长 的数据
     */
    private val cache = TimedLogBuffer<String>(2, Long.MAX_VALUE)

    fun dumpPosts(): String {
        val sb = StringBuilder()
        for (i in entries) {
            // created_time is in seconds, so it is scaled to milliseconds for Date; for example, 5
            // becomes 5000.
            sb.append(
                " ${dateFormat.format(Date(i.first * 1000))} posted " +
                    ",group id = ${i.second} , status = ${i.third}} \n"
            )
        }
        // The cache text always comes after every post line.
        sb.append(cache.dump())
        return sb.toString()
    }
}

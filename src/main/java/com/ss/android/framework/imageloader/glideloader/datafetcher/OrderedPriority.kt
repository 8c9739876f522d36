package com.ss.android.framework.imageloader.glideloader.datafetcher

import com.bumptech.glide.Priority

/**
 * A fetch's place in the queue: higher Glide priority first (IMMEDIATE before LOW), then the
 * earlier request.
 */
data class OrderedPriority(val priority: Priority, val time: Long) : Comparable<OrderedPriority> {
    override fun compareTo(other: OrderedPriority): Int {
        val byPriority = priority.ordinal.compareTo(other.priority.ordinal)
        return if (byPriority != 0) byPriority else time.compareTo(other.time)
    }
}

/** A download job that a priority queue orders. */
interface PrioritizedFetch {
    val orderedPriority: OrderedPriority
}

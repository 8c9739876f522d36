/*
 * Stamps a Glide priority with the current time as an OrderedPriority.
 */
package com.ss.android.framework.imageloader.glideloader.datafetcher

import com.bumptech.glide.Priority

fun Priority.createJob(): OrderedPriority {
    return OrderedPriority(this, System.currentTimeMillis())
}

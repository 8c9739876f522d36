/*
 * Carries an item id, shown and success flags, and a download position string.
 */
package com.ss.android.buzz.event2

class DownloadEvent(private val itemId: Long, private val isShown: Boolean, private val isSuccess: Boolean, private val downloadPosition: String)

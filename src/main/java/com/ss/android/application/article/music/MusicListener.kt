/*
 * Callback contract for music playback status changes and progress updates.
 */
package com.ss.android.application.article.music

interface MusicListener {
    fun onStatusChanged(source: MusicSource, status: MusicStatus)
    fun onProgressWithBuffer(current: Long, buffering: Long, duration: Long)
    fun onProgress(current: Long, duration: Long)
}

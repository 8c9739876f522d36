package com.ss.android.application.article.music.tracker

import com.ss.android.application.article.music.MusicSource

/**
 * Told when a source starts, stops or ends (with the ms played) and of each player error.
 */
interface MusicErrorHandler {
    fun onSourceStarted(source: MusicSource, index: Int, playedMs: Long)
    fun onSourceStopped(source: MusicSource, index: Int, playedMs: Long)
    fun onSourceEnded(source: MusicSource, index: Int, playedMs: Long)
    fun onPlaybackEvent(source: MusicSource, index: Int, type: Int)
}

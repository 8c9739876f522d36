/*
 * Public control surface for music playback, including lifecycle binding and listener
 * registration.
 */
package com.ss.android.application.article.music

import androidx.lifecycle.LifecycleOwner

interface MusicManager {
    fun play(source: MusicSource, mute: Boolean)
    fun playList(items: List<MusicSource>, times: Long)
    fun setMute(mute: Boolean)
    fun pause()
    fun seekTo(time: Long)
    fun stop()
    fun addListener(listener: MusicListener)
    fun bindLifecycle(lifecycle: LifecycleOwner)
}

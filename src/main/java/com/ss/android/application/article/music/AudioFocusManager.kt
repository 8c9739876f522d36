/*
 * Asks for full audio focus on the music stream and reports play or pause to the callback. A
 * granted request and a focus gain both call onPlaying, and any focus loss calls onPaused.
 */
package com.ss.android.application.article.music

import android.content.Context
import android.media.AudioManager
import com.ss.android.application.article.video.PlaybackCallback

/**
 * Holds music audio focus: a granted request or a focus gain plays, a loss pauses.
 */
class AudioFocusManager(context: Context, private val callback: PlaybackCallback) : AudioManager.OnAudioFocusChangeListener {
    private val audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    fun requestFocus(context: Context) {
        @Suppress("DEPRECATION")
        val result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        // A failed request leaves the callback uncalled.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            callback.onPlaying()
        }
    }

    fun abandonFocus(context: Context) {
        @Suppress("DEPRECATION")
        audioManager.abandonAudioFocus(this)
    }

    override fun onAudioFocusChange(focusChange: Int) {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            callback.onPlaying()
        } else if (focusChange < 0) {
            callback.onPaused()
        }
    }
}

/*
 * The states of a music player's playback, from idle to released.
 */
package com.ss.android.application.article.music

enum class MusicStatus {
    STATE_IDLE, STATE_BUFFERING, STATE_PLAYING, STATE_PAUSED, STATE_STOPPED, STATE_COMPLETED, STATE_ERROR, STATE_RELEASED
}

/*
 * Callback through which a float volume level is passed to an implementer.
 */
package com.ss.android.application.article.video

interface VolumeListener {
    fun setVolume(vol : Float)
}

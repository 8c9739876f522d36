/*
 * Builds the music manager as a MusicPlayerManager that reports to the given error handler.
 */
package com.ss.android.application.article.music

import com.ss.android.application.article.music.tracker.MusicErrorHandler

object MusicManagerFactory {
    fun create(errorHandler: MusicErrorHandler): MusicManager = MusicPlayerManager(errorHandler)
}

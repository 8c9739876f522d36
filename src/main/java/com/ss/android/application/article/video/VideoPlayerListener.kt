/*
 * A single listener interface that joins all the ijk media player callbacks with extra ones for
 * player start, progress, time update, pause, resume and release. onPlayerStarted and
 * onVideoSizeChanged have empty defaults, and onError returns false by default. Implementers must
 * supply every other method.
 */
package com.ss.android.application.article.video

import tv.danmaku.ijk.media.player.IMediaPlayer

interface VideoPlayerListener : IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener,
    IMediaPlayer.OnErrorListener, IMediaPlayer.OnEventListener, IMediaPlayer.OnInfoListener,
    IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener,
    IMediaPlayer.OnVideoSizeChangedListener {
    fun onPlayerStarted(player: IMediaPlayer?) {}

    fun onPlayerProgress(player: IMediaPlayer?, position: Int)

    /**
     * Player timeUpdate listener
     */
    fun onPlayerTimeUpdate(player: IMediaPlayer?, position: Long, duration: Long)

    fun onPlayerPaused(player: IMediaPlayer?)

    fun onPlayerResumed(player: IMediaPlayer?)

    fun onPlayerReleased(player: IMediaPlayer?)

    override fun onBufferingUpdate(mp: IMediaPlayer, percent: Int)

    override fun onCompletion(mp: IMediaPlayer)

    /**
     * Returning false marks the error as not handled by this listener.
     */
    override fun onError(mp: IMediaPlayer, what: Int, extra: Int): Boolean {
        return false
    }

    override fun onInfo(mp: IMediaPlayer, what: Int, extra: Int): Boolean

    override fun onPrepared(mp: IMediaPlayer)

    override fun onSeekComplete(mp: IMediaPlayer)

    override fun onVideoSizeChanged(mp: IMediaPlayer, width: Int, height: Int, sarNum: Int, sarDen: Int) {}

}

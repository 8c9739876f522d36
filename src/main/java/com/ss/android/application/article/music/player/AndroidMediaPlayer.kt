/*
 * Adapts the platform MediaPlayer to the IMediaPlayer interface for audio-only playback, using one
 * MediaPlayer instance for the object's whole life. A caller sets a callback, loads a path with
 * setMusicDataSource and calls prepareAsync. The prepared listener then starts playback by itself
 * and reports info to the callback. The private state field mirrors the player's lifecycle and is
 * written by the control methods and listeners. Video, track, resolution, preload and
 * listener-registration members do nothing or return fixed zero, empty or null values, so events
 * reach only the listener given to setCallback.
 */
package com.ss.android.application.article.music.player

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.view.Surface
import android.view.SurfaceHolder
import com.ss.android.application.article.music.MusicStatus
import com.ss.android.application.article.video.VideoPlayerListener
import java.io.FileDescriptor
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.MediaInfo
import tv.danmaku.ijk.media.player.entity.VideoModelProxy
import tv.danmaku.ijk.media.player.misc.IMediaDataSource
import tv.danmaku.ijk.media.player.misc.ITrackInfo

@Suppress("unused")
class AndroidMediaPlayer : IMediaPlayer {
    /**
     * Created once with the object. After release a MediaPlayer cannot be used again, so a
     * released wrapper needs a new instance.
     */
    private val player = MediaPlayer()
    /**
     * The only receiver of forwarded events. While it is null, events are dropped and the error
     * listener returns false.
     */
    private var callback:VideoPlayerListener? = null
    /**
     * Kept here rather than read from MediaPlayer; only this class's methods and listeners change
     * it.
     */
    private var state = MusicStatus.STATE_IDLE

    /**
     * Starts playback unless the state is idle, buffering, error or released, so playing, paused,
     * stopped and completed pass. It is called from the prepared listener right after state is set
     * to playing, so playback begins as soon as preparation ends.
     */
    private fun startIfReady() {
        if (state != MusicStatus.STATE_IDLE && state != MusicStatus.STATE_BUFFERING && state != MusicStatus.STATE_ERROR && state != MusicStatus.STATE_RELEASED) {
            start()
        }
    }

    fun setCallback(callback:VideoPlayerListener) {
        this.callback = callback
    }

    init {
        // Records the error before forwarding it. The returned flag is the callback's answer, or
        // false when no callback is set.
        player.setOnErrorListener { _, what, extra ->
            state = MusicStatus.STATE_ERROR
            callback?.onError(this, what, extra) ?: false
        }
        player.setOnInfoListener { _, what, extra ->
            callback?.onInfo(this, what, extra) ?: false
        }
        // Runs once prepareAsync finishes loading the source.
        player.setOnPreparedListener {
            state = MusicStatus.STATE_PLAYING
            startIfReady()
            callback?.onInfo(this, 3, 0)
        }
        player.setOnBufferingUpdateListener { _, percent ->
            if (percent < 100) {
                callback?.onBufferingUpdate(this, percent)
            }
        }
        player.setOnCompletionListener {
            callback?.onCompletion(this)
            state = MusicStatus.STATE_COMPLETED
        }

    }

    override fun setMusicDataSource(path:String, tag:String) {
        // Resetting first puts the player back in the idle state, where MediaPlayer accepts a new
        // data source, whatever it was doing before.
        player.reset()
        state = MusicStatus.STATE_IDLE
        // From API 21 the usage and content type are set through AudioAttributes; older releases
        // only take a stream type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            player.setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
        } else {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC)
        }
        // Exceptions for a bad or unreadable path reach the caller. The tag argument is not used.
        player.setDataSource(path)
    }

    override fun prepareAsync() {
        try {
            // Failures, such as calling in the wrong state, are printed and swallowed. State stays
            // unchanged, so no prepared callback follows.
            player.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setDirectUrlUseDataLoader(key: String?, vId: String?) {
    }


    override fun isPlaying():Boolean {
        return player.isPlaying
    }

    override fun setLooping(looping:Boolean) {
        player.isLooping = looping
    }

    override fun isLooping():Boolean {
        return player.isLooping
    }

    override fun seekTo(sec:Long) {
        // The Long is narrowed to Int before it is passed on, so values outside the Int range
        // wrap.
        player.seekTo(sec.toInt())
    }

    override fun setTag(tag:String) {
    }

    override fun getCurrentPosition():Long {
        return player.currentPosition.toLong()
    }

    override fun getDuration():Long {
        return player.duration.toLong()
    }

    override fun isPlayable():Boolean {
        return false
    }


    override fun getAudioSessionId():Int {
        return 0
    }

    override fun setLogEnabled(enabled:Boolean) {
    }

    override fun setKeepInBackground(keepInBackground:Boolean) {
    }
    override fun setOnErrorListener(listener: IMediaPlayer.OnErrorListener) {
    }

    override fun setOnInfoListener(listener: IMediaPlayer.OnInfoListener) {
    }

    override fun setOnSeekCompleteListener(listener: IMediaPlayer.OnSeekCompleteListener) {
    }

    override fun setOnCompletionListener(l: IMediaPlayer.OnCompletionListener) {
    }

    override fun setOnPreparedListener(listener: IMediaPlayer.OnPreparedListener) {
    }

    override fun setOnBufferingUpdateListener(listener: IMediaPlayer.OnBufferingUpdateListener) {
    }

    override fun setOnEventListener(listener: IMediaPlayer.OnEventListener) {
    }

    override fun setOnVideoSizeChangedListener(listener: IMediaPlayer.OnVideoSizeChangedListener) {
    }

    override fun setAudioStreamType(streamType: Int) {
    }

    override fun setScreenOnWhilePlaying(screenOn:Boolean) {
    }

    override fun setDataSource(source: IMediaDataSource?) {
    }

    override fun getTrackInfo():Array<ITrackInfo>? {
        return null
    }

    override fun getMediaInfo():MediaInfo? {
        return null
    }

    /**
     * Sets both channels to silence or to full volume. The earlier level is not kept, so unmuting
     * always gives 1.0.
     */
    override fun setMute(mute:Boolean) {
        if (mute) {
            player.setVolume(0f,0f)
        }else{
            player.setVolume(1f,1f)
        }
    }

    override fun getVideoSarNum():Int {
        return 0
    }

    override fun getVideoSarDen():Int {
        return 0
    }

    override fun setWakeMode(context: Context, mode: Int) {
    }

    override fun setDataSource(context: Context, uri: Uri) {
    }

    override fun setDataSource(context: Context, uri: Uri, headers: Map<String, String>?) {
    }

    override fun setDataSource(fd: FileDescriptor) {
    }

    override fun setSurface(surface: Surface) {
    }

    override fun setDisplay(sh: SurfaceHolder) {
    }

    override fun setVideoModel(videoModel: VideoModelProxy) {
    }



    override fun getBufferingType():Int {
        return 0
    }

    override fun addPreloadTask(key: String, tag: String, imgUrl: String, preloadSize: Long) {
    }

    override fun getVideoWidth():Int {
        return 0
    }
    override fun getVideoHeight():Int {
        return 0
    }

    override fun getDataSource():String {
        return ""
    }

    override fun getCurrentResolution():Int {
        return 0
    }

    override fun changeResolution(resolution: Int) {
    }

    override fun getSupportResolutions():List<Int>? {
        return null
    }

    override fun setDataSource(path: String?) {
    }

    override fun setVolume(left: Float, right: Float) {
    }

    override fun start() {
        // State changes only after player.start returns. If it throws, state keeps its old value.
        player.start()
        state = MusicStatus.STATE_PLAYING
    }

    override fun stop() {
        player.stop()
        state = MusicStatus.STATE_STOPPED
    }

    override fun pause() {
        player.pause()
        state = MusicStatus.STATE_PAUSED
    }

    override fun reset() {
        // A reset while idle does nothing. This skips resetting a player
        // that has no source yet.
        if (state == MusicStatus.STATE_IDLE) {
            return
        }
        player.reset()
        state = MusicStatus.STATE_IDLE
    }

    override fun release() {
        // After this, calls on the player fail, and startIfReady will not start it.
        player.release()
        state = MusicStatus.STATE_RELEASED
    }

}

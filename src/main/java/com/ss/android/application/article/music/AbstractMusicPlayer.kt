/*
 * Plays one music source at a time through a player whose status it tracks. play() or load()
 * creates a player through PlayerFactory when none exists and hands it the source. The shared
 * playerEventListener turns player callbacks into status changes and then forwards them to the
 * external listener. While playing, a main-looper Handler sends a progress tick every 200 ms. A
 * recoverable error tears the player down and replays the same source on a fallback
 * AndroidMediaPlayer, and the next load() goes back to a factory-made player. Once play() has
 * created the focus manager, audio focus is requested when a source is applied or playback
 * resumes, and abandoned on pause or stop.
 */
package com.ss.android.application.article.music

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.ss.android.application.app.core.AppCore
import com.ss.android.application.article.music.tracker.MusicErrorHandler
import com.ss.android.application.article.music.player.AndroidMediaPlayer
import com.ss.android.application.article.video.PlaybackCallback
import com.ss.android.application.article.video.PlayerWrapper
import com.ss.android.application.article.video.PlayerFactory
import com.ss.android.application.article.video.VideoPlayerListener
import com.ss.android.framework.setting.SettingsManager
import com.ss.android.ttvideo.wrapper.EngineMediaPlayer
import com.ss.android.utils.app.AppUtils
import org.json.JSONArray
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * Subclasses supply the context and the tag URL and drive playback through the protected controls.
 * The PlaybackCallback methods onPlaying and onPaused start, prepare or pause whatever player
 * currently exists.
 */
abstract class AbstractMusicPlayer : PlaybackCallback {

    abstract fun getContext(): Context?

    abstract fun getPlayUrl(): String

    protected var errorHandler: MusicErrorHandler? = null
    /**
     * Starts at STATE_IDLE. Applying a source or buffering start gives BUFFERING, rendering start
     * or resume gives PLAYING, and the other states come from completion, error, pause, stop and
     * release.
     */
    protected var status = MusicStatus.STATE_IDLE
    protected var dataSource: MusicSource? = null
    private var externalListener: VideoPlayerListener? = null
    /**
     * Null until initPlayer or createPlaceholderPlayer runs, and reset to null by releasePlayer,
     * so every caller checks it first.
     */
    protected var mediaPlayer: IMediaPlayer? = null
        private set
    // 0 while the fallback AndroidMediaPlayer is in use
    private var playerType: Int = 2
    private var musicNotifier: AudioFocusManager? = null

    /**
     * The same listener object is registered on every player this class creates. Each callback
     * updates status and progress ticks first, then forwards to externalListener when one is set.
     */
    private val playerEventListener = object : VideoPlayerListener {

        override fun onSeekComplete(iMediaPlayer: IMediaPlayer) {
            externalListener?.onSeekComplete(iMediaPlayer)
        }

        override fun onPlayerReleased(iMediaPlayer: IMediaPlayer?) {
            externalListener?.onPlayerReleased(iMediaPlayer)
        }

        override fun onPlayerStarted(iMediaPlayer: IMediaPlayer?) {
            // Reached both from applyDataSource and from a MEDIA_INFO_BUFFERING_START info event.
            status = MusicStatus.STATE_BUFFERING
            externalListener?.onPlayerStarted(iMediaPlayer)
        }

        override fun onPlayerPaused(iMediaPlayer: IMediaPlayer?) {
            externalListener?.onPlayerPaused(iMediaPlayer)
        }

        override fun onEvent(jsonArray: JSONArray) {
            externalListener?.onEvent(jsonArray)
        }

        override fun onPlayerResumed(iMediaPlayer: IMediaPlayer?) {
            // Restarts the 200 ms tick chain before marking PLAYING, so time updates resume with
            // playback.
            postProgressMessage()
            status = MusicStatus.STATE_PLAYING
            externalListener?.onPlayerResumed(iMediaPlayer)
        }

        override fun onPlayerProgress(iMediaPlayer: IMediaPlayer?, playerType: Int) {
            externalListener?.onPlayerProgress(iMediaPlayer, playerType)
        }

        override fun onCompletion(iMediaPlayer: IMediaPlayer) {
            // Ticks stop at completion. If the player still reports playing afterwards, the resume
            // path restarts them and sets PLAYING again.
            handler.removeMessages(progressMessage)
            status = MusicStatus.STATE_COMPLETED
            externalListener?.onCompletion(iMediaPlayer)
            if (mediaPlayer?.isPlaying == true) {
                onPlayerResumed(iMediaPlayer)
            }
        }

        override fun onBufferingUpdate(iMediaPlayer: IMediaPlayer, percent: Int) {
            externalListener?.onBufferingUpdate(iMediaPlayer, percent)
        }

        override fun onVideoSizeChanged(iMediaPlayer: IMediaPlayer, width: Int, height: Int, sarNum: Int, sarDen: Int) {

        }

        override fun onError(iMediaPlayer: IMediaPlayer, what: Int, extra: Int): Boolean {
            println("onError ($what,  $extra)")
            status = MusicStatus.STATE_ERROR
            // The failure is reported with the current playerType, so a failure on the fallback
            // player is recorded as type 0.
            dataSource?.let { errorHandler?.onPlaybackEvent(it, playerType, what) }
            // A recoverable error with a known source is handled here by rebuilding on the
            // fallback player. Returning false means the external listener never sees it.
            if (dataSource != null && isRecoverableError(what)) {
                executeRecoverError()
                return false
            }
            return (externalListener != null && externalListener!!.onError(iMediaPlayer, what, extra))
        }

        override fun onInfo(iMediaPlayer: IMediaPlayer, what: Int, extra: Int): Boolean {
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                onPlayerStarted(iMediaPlayer)
            } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                onPlayerResumed(iMediaPlayer)
            }
            return externalListener != null && externalListener!!.onInfo(iMediaPlayer, what, extra)
        }

        override fun onPrepared(iMediaPlayer: IMediaPlayer) {
            // Players of type 2 get the deferred mute when they are created, so here only other
            // types apply it. The flag is then cleared so it is used once.
            if (muteOnPrepare && playerType != 2) {
                mediaPlayer?.setMute(true)
                muteOnPrepare = false
            }
            // The pending seek applies only when it falls inside the media. With seekPosition
            // 30000 and a duration of 20000 it is skipped, but it is still cleared.
            if (seekPosition > 0 && seekPosition <= getDuration()) {
                seekPlayerTo(seekPosition)
            }
            seekPosition = 0
        }

        override fun onPlayerTimeUpdate(iMediaPlayer: IMediaPlayer?, position: Long, duration: Long) {
            externalListener?.onPlayerTimeUpdate(iMediaPlayer, position, duration)
        }
    }

    private var looping = false
    protected var muteOnPrepare = false
    private var seekPosition: Long = 0
    private var active = false

    /**
     * Each tick reports position and duration, then schedules the next tick 200 ms later. The
     * chain ends only when some path removes progressMessage.
     */
    private val messageCallback: Handler.Callback = Handler.Callback { msg ->
        if (msg.what == progressMessage) {
            playerEventListener.onPlayerTimeUpdate(mediaPlayer, getCurrentPosition(), getDuration())
            handler.sendEmptyMessageDelayed(progressMessage, 200L)
        }
        true
    }
    /**
     * Bound to the main looper, so time updates reach the external listener on the main thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper(), messageCallback)

    protected fun setPlayerListener(wrapper: VideoPlayerListener) {
        externalListener = wrapper
    }

    protected fun preload(source: MusicSource, preloadSize: Long) {
        // Preload is skipped after release or an error. A player is created lazily, but only an
        // EngineMediaPlayer receives the preload task; other players ignore the call.
        if (status != MusicStatus.STATE_RELEASED && status != MusicStatus.STATE_ERROR) {
            if (mediaPlayer == null) {
                initPlayer()
            }
            if (mediaPlayer is EngineMediaPlayer) {
                mediaPlayer?.addPreloadTask(source.id, "", source.url, preloadSize)
            }
        }
    }

    fun play() {
        // Nothing happens without a source that has a non-empty id. The focus manager is built
        // once and needs getContext() to be non-null.
        if (dataSource == null || TextUtils.isEmpty(this.dataSource!!.id)) {
            return
        } else {

            if (musicNotifier == null) {
                musicNotifier = AudioFocusManager(getContext()!!, this)
            }
            if (mediaPlayer == null) {
                initPlayer()
            }
            applyDataSource(dataSource!!)
        }
    }

    private fun initPlayer() {
        var createPlayer = createPlayer()
        mediaPlayer = createPlayer.first
        playerType = createPlayer.second
    }

    private fun createPlayer(): Pair<IMediaPlayer?, Int> {
        // The default strategy comes from AppCore, and the settings value replaces it only while
        // the settings switch is on. The engine is used if either the settings flag or the AppCore
        // flag is set.
        var playerStrategy: Int = AppCore.getInstance().defaultMediaplayerType
        if (SettingsManager.getInstance().mediaplayerSwitch) {
            playerStrategy = SettingsManager.getInstance().mediaplayerType
        }
        val useEngine = SettingsManager.getInstance().useAsyncMediaplayer
                || AppCore.getInstance().isMediaplayerSwitchOn
        val playerCreateResult: PlayerWrapper = try {
            PlayerFactory.getInstance().create(getContext(), useEngine, playerStrategy)
        } catch (e: UnsatisfiedLinkError) {
            PlayerFactory.getInstance().create(getContext(), useEngine, 0)
        }
        val currentPlayerType = playerCreateResult.type
        val finalMediaPlayer = playerCreateResult.player
        finalMediaPlayer.setOnPreparedListener(playerEventListener)
        finalMediaPlayer.setOnCompletionListener(playerEventListener)
        finalMediaPlayer.setOnErrorListener(playerEventListener)
        finalMediaPlayer.setOnInfoListener(playerEventListener)
        finalMediaPlayer.setOnBufferingUpdateListener(playerEventListener)
        finalMediaPlayer.setOnSeekCompleteListener(playerEventListener)
        finalMediaPlayer.setOnEventListener(playerEventListener)
        finalMediaPlayer.isLooping = looping
        // Only type-2 players get the URL tag and the immediate mute. For other types the mute
        // waits for onPrepared.
        if (currentPlayerType == 2) {
            finalMediaPlayer.setTag(getPlayUrl())
            if (muteOnPrepare) {
                finalMediaPlayer.setMute(true)
                muteOnPrepare = false
            }
        }
        // Reports the type of the new player to the external listener through the progress
        // callback.
        playerEventListener.onPlayerProgress(finalMediaPlayer, currentPlayerType)
        return Pair(finalMediaPlayer, currentPlayerType)
    }

    /**
     * Stopping first halts ticks and abandons focus. Releasing then sets status to RELEASED and
     * nulls the player, so prepareCurrentSource builds a fallback player instead of reusing the
     * failed one.
     */
    private fun executeRecoverError() {
        stopPlayback()
        releasePlayer()
        prepareCurrentSource()
    }

    private fun prepareCurrentSource() {
        if (dataSource != null) {
            val videoSource = dataSource!!
            // With an invalid URL or an empty id, recovery stops here, leaving no player and
            // status RELEASED.
            if (!AppUtils.isValidUrl(videoSource.url)) {
                return
            }

            if (TextUtils.isEmpty(videoSource.id)) {
                return
            }
            if (mediaPlayer == null) {
                createPlaceholderPlayer()
            }
            applyDataSource(videoSource)
            return
        }
    }

    /**
     * The fallback player takes the listener through a single setCallback call rather than the
     * per-event setters used in createPlayer. Looping is copied so it matches the stored setting.
     */
    private fun createPlaceholderPlayer() {
        mediaPlayer = AndroidMediaPlayer()
        playerType = 0
        if (mediaPlayer is AndroidMediaPlayer) {
            (mediaPlayer as AndroidMediaPlayer).setCallback(playerEventListener)
        }
        if (mediaPlayer != null) {
            mediaPlayer!!.isLooping = looping
        }
    }

    private fun postProgressMessage() {
        // Removing pending ticks before sending one keeps a single tick chain even when resume
        // fires repeatedly.
        handler.removeMessages(progressMessage)
        handler.sendEmptyMessage(progressMessage)
    }

    protected val isPlaying: Boolean
        get() = mediaPlayer != null && mediaPlayer!!.isPlaying


    /**
     * The player is not started here. This only marks PLAYING, restarts ticks and requests focus.
     */
    protected fun resumePlayback() {
        playerEventListener.onPlayerResumed(mediaPlayer)
        showNotification()
    }

    /**
     * Pausing clears ticks and abandons focus even when there is no player.
     */
    protected fun pausePlayback() {
        if (mediaPlayer != null) {
            mediaPlayer!!.pause()
        }
        status = MusicStatus.STATE_PAUSED
        handler.removeMessages(progressMessage)
        playerEventListener.onPlayerReleased(mediaPlayer)
        hideNotification()
    }

    protected fun stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
        }
        status = MusicStatus.STATE_STOPPED
        handler.removeMessages(progressMessage)
        playerEventListener.onPlayerPaused(mediaPlayer)
        hideNotification()
    }

    fun seekPlayerTo(position: Long) {
        if (mediaPlayer != null) {
            mediaPlayer!!.seekTo(position)
        }
    }

    protected fun load(source: MusicSource) {
        try {
            // A fallback player left over from error recovery is released, and a new player comes
            // from the factory, so a new source uses the configured player again.
            if (mediaPlayer is AndroidMediaPlayer) {
                release()
                initPlayer()
            }
            stopPlayback()
            this.dataSource = source
            applyDataSource(source)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun release() {
        releasePlayer()
    }

    private fun releasePlayer() {
        // Status becomes RELEASED even with no player, which blocks preload and makes
        // isPlayerReady false until a source is applied again.
        status = MusicStatus.STATE_RELEASED
        if (mediaPlayer != null) {
            mediaPlayer!!.release()
        }
        handler.removeMessages(progressMessage)
        mediaPlayer = null
    }

    protected fun getDuration(): Long {
        // Returns 0 when there is no player, which also makes the pending-seek check in onPrepared
        // fail for any positive position.
        return if (mediaPlayer != null) mediaPlayer!!.duration else 0
    }

    protected fun getCurrentPosition(): Long {
        var position: Long = 0
        // A player in a state that rejects the position query yields 0 instead of throwing.
        try {
            if (mediaPlayer != null) {
                position = mediaPlayer!!.currentPosition
            }
        } catch (ignored: IllegalStateException) {

        }
        return position
    }

    /**
     * Without a player, the mute choice is stored and applied when the next player is created or
     * prepared.
     */
    protected fun setPlayerMute(isMute: Boolean) {
        if (mediaPlayer != null) {
            mediaPlayer!!.setMute(isMute)
        } else {
            muteOnPrepare = isMute
        }
    }

    /**
     * Stored so players created later through createPlayer or createPlaceholderPlayer inherit the
     * setting.
     */
    protected fun setLooping(isLooping: Boolean) {
        looping = isLooping
        if (mediaPlayer != null) {
            mediaPlayer!!.isLooping = looping
        }
    }

    private fun applyDataSource(source: MusicSource) {
        if (mediaPlayer != null) {
            // With no player, the URL is not handed over, but status still moves to BUFFERING and
            // focus is still requested.
            mediaPlayer!!.setMusicDataSource(source.url, source.id)
        }
        playerEventListener.onPlayerStarted(mediaPlayer)
        showNotification()
    }

    protected fun isPlayerReady(): Boolean {
        // Ready means a player exists and status is not ERROR, IDLE or RELEASED.
        return !(getCurrentPlayer() == null
                || status == MusicStatus.STATE_ERROR
                || status == MusicStatus.STATE_IDLE
                || status == MusicStatus.STATE_RELEASED)
    }

    protected fun getCurrentPlayerType(): Int = playerType

    /**
     * While inactive, onPlaying is ignored, but onPaused still pauses the player.
     */
    protected fun setActive(active: Boolean) {
        this.active = active
    }


    override fun onPlaying() {
        if (!active) {
            return
        }
        // Playback is only resumed from BUFFERING, PLAYING, PAUSED or COMPLETED.
        if (status != MusicStatus.STATE_IDLE
                && status != MusicStatus.STATE_STOPPED
                && status != MusicStatus.STATE_ERROR
                && status != MusicStatus.STATE_RELEASED) {
            when {
                // The fallback player is prepared while buffering and started while playing. In
                // PAUSED or COMPLETED it is left as is.
                mediaPlayer is AndroidMediaPlayer -> {
                    if (status == MusicStatus.STATE_BUFFERING) {
                        mediaPlayer?.prepareAsync()
                    } else if (status == MusicStatus.STATE_PLAYING) {
                        mediaPlayer?.start()
                    }
                }
                isPlayerReady() -> {
                    mediaPlayer?.start()
                }
                else -> {
                    mediaPlayer?.prepareAsync()
                }
            }
        }
    }

    override fun onPaused() {
        mediaPlayer?.pause()
    }

    protected fun showNotification() {
        musicNotifier?.requestFocus(getContext()!!)
    }

    protected fun hideNotification() {
        musicNotifier?.abandonFocus(getContext()!!)
    }

    /**
     * Applies only to the fallback player of type 0. It resets that player and prepares it again
     * when a source is set.
     */
    protected fun reset() {
        if (playerType != 0) {
            return
        }

        mediaPlayer!!.reset()
        if (dataSource != null) {
            mediaPlayer!!.prepareAsync()
        }
    }

    // Errors after which playback is retried with the fallback player
    private fun isRecoverableError(errorCode: Int): Boolean {
        // A code counts as recoverable only by exact equality with one of these values. Any other
        // code goes to the external listener.
        return (errorCode == -499999 || errorCode == -499998 || errorCode == -499997 || errorCode == -499996 ||
                errorCode == -499995 || errorCode == -499994 || errorCode == -499993 || errorCode == -499992
                || errorCode == -499991 || errorCode == -499990 || errorCode == -499989 || errorCode == -499986
                || errorCode == -499985 || errorCode == -499981 || errorCode == -499979 || errorCode == -499978
                || errorCode == -499977 || errorCode == -1094995529)
    }

    protected fun getCurrentPlayer(): IMediaPlayer? = mediaPlayer
    fun isLooping(): Boolean = looping

    companion object {
        /**
         * The message id used for progress ticks. It is shared by every instance, and each
         * instance has its own Handler.
         */
        private var progressMessage = -1
    }

}

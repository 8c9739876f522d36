/*
 * Wraps an ijk IMediaPlayer so a caller can set a source, attach a render view and control
 * playback in any order. setVideoModel, setUrl and the render view's surface callback each lead
 * into bindPlayerToSurface. That method creates the player only once a surface exists, then binds
 * it, applies the pending source and prepares it. Player events pass through internalListener,
 * which applies the pending mute and stored seek position and starts progress ticks before
 * forwarding to the caller's listener. A main-looper handler sends time updates every 200 ms from
 * preparation or start until pause, completion or release.
 */
package com.ss.android.application.article.video

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.ViewGroup
import com.ss.android.application.app.core.AppCore
import com.ss.android.application.article.video.utils.VideoPlayPositionCache
import com.ss.android.framework.setting.SettingsManager
import kotlin.Pair
import org.json.JSONArray
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.entity.VideoModelProxy

abstract class AbstractVideoPlayer: BaseVideoController() {
    companion object {
        /**
         * Message code for the progress tick. Each instance posts and removes it only on its own
         * handler, so sharing one value causes no clash between players.
         */
        private var progressMsgId = -1
    }

    /**
     * A null model still sets videoModelSet, but applyDataSource then falls back to the url.
     */
    fun setVideoModel(videoModel: VideoModel?) {
        this.videoModel = if(videoModel != null) videoModel.toVideoModelProxy() else null
        this.videoModelSet = true
        bindPlayerToSurface()
    }

    fun setUrl(url: String) {
        this.url = url
        bindPlayerToSurface()
    }

    fun setListener(listener: VideoPlayerListener) {
        this.listener = listener
    }

    /**
     * Moving a playing video to a new view pauses it and sets resumeOnAttach, so
     * bindPlayerToSurface restarts it once the new surface reports it is available.
     */
    fun attachRenderView(renderView: RenderView, videoContainer: ViewGroup, width: Int, height: Int) {
        if (isPlaying()) {
            resumeOnAttach = true
            pausePlayer()
        }
        renderView.setRenderCallback(renderCallback)
        // Android refuses to add a view that already has a parent, so the view is detached from
        // its old container first.
        val parent = renderView.view.parent as ViewGroup?
        if (parent != null) {
                parent.removeView(renderView.view)
        }
        videoContainer.addView(renderView.view, width, height)
    }

    /**
     * Runs after every source or surface change and does nothing until onSurfaceAvailable has
     * stored a surface, so a source set earlier waits until then.
     */
    private fun bindPlayerToSurface() {
        if (surface == null) {
            return
        }

        // The first bind creates the player; later binds, such as a new surface after
        // attachRenderView, reuse it.
        if (mediaPlayer == null) {
            val playerWrapper = createPlayer()
            surface!!.bindPlayer(playerWrapper.first)
            mediaPlayer = playerWrapper.first
            playerType = playerWrapper.second
            // Reports playerType to the listener through onPlayerProgress before any source is
            // applied.
            internalListener.onPlayerProgress(mediaPlayer, playerType)
            applyDataSource(playerWrapper.first)
            // With autoPlayFlag set this method never prepares; with no source yet, preparation
            // waits for a later setUrl or setVideoModel.
            if(dataSourceSet && !autoPlayFlag) {
                playerWrapper.first.prepareAsync()
            }
        } else {
            surface!!.bindPlayer(mediaPlayer)
            if(!dataSourceSet) {
                applyDataSource(mediaPlayer)
                if(dataSourceSet && !autoPlayFlag) {
                    mediaPlayer?.prepareAsync()
                }
            } else if(resumeOnAttach && !autoPlayFlag) {
                start()
                resumeOnAttach = false
            }
        }
    }

    /**
     * A set, non-null video model takes priority over the url; with neither, dataSourceSet stays
     * false and a later bind tries again.
     */
    private fun applyDataSource(player: tv.danmaku.ijk.media.player.IMediaPlayer?) {
        if (videoModelSet && videoModel != null) {
            player?.setVideoModel(videoModel)
            dataSourceSet = true
        } else if(!TextUtils.isEmpty(url)) {
            player?.setDataSource(url)
            dataSourceSet = true
        }
    }

    private fun createPlayer(): Pair<tv.danmaku.ijk.media.player.IMediaPlayer, Int> {
        // The settings type overrides the app default only while mediaplayerSwitch is on.
        var mediaplayerType = AppCore.getInstance().defaultMediaplayerType
        if (SettingsManager.getInstance().mediaplayerSwitch) {
            mediaplayerType = SettingsManager.getInstance().mediaplayerType
        }
        var useMediaCodec = SettingsManager.getInstance().isUseAsyncMediaplayer || AppCore.getInstance().isMediaplayerSwitchOn
        val playerWrapper: PlayerWrapper = try {
            PlayerFactory.getInstance().create(getHostContext(), useMediaCodec, mediaplayerType)
        } catch (ex: UnsatisfiedLinkError){
            // the native library may fail to load, retry with player type 0
            PlayerFactory.getInstance().create(getHostContext(), useMediaCodec, 0)
        }

        val playerType = playerWrapper.type
        val player = playerWrapper.player
        // Each cast needs VideoPlayerListener to implement that player listener interface,
        // otherwise it throws ClassCastException here.
        player.setOnPreparedListener(internalListener as tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener)
        player.setOnCompletionListener(internalListener as tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener)
        player.setOnErrorListener(internalListener as tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener)
        player.setOnInfoListener(internalListener as tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener)
        player.setOnBufferingUpdateListener(internalListener as tv.danmaku.ijk.media.player.IMediaPlayer.OnBufferingUpdateListener)
        player.setOnSeekCompleteListener(internalListener as tv.danmaku.ijk.media.player.IMediaPlayer.OnSeekCompleteListener)
        player.setOnVideoSizeChangedListener(internalListener as tv.danmaku.ijk.media.player.IMediaPlayer.OnVideoSizeChangedListener)
        player.setOnEventListener(internalListener as tv.danmaku.ijk.media.player.IMediaPlayer.OnEventListener)

        player.setLooping(isLooping())

        // Type 2 players are muted at creation and the pending flag is cleared; other types are
        // muted in onPrepared instead.
        if (playerType == 2) {
            player.setTag(playerTag)
            if(mute){
                player.setMute(true)
                mute = false
            }
        }

        return Pair(player, playerType)
    }

    /**
     * Re-posts itself every 200 ms until removed by pausePlayer, onCompletion or release.
     */
    private val progressCallback = Handler.Callback {
        when(it.what){
            progressMsgId -> {
                internalListener.onPlayerTimeUpdate(mediaPlayer, playerPosition, getPlayerDuration())
                handler.sendEmptyMessageDelayed(progressMsgId, 200)
            }
        }
        true
    }

    /**
     * Uses the main looper, so time updates reach the listener on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper(), progressCallback)

    protected fun startProgressUpdates(){
        // Removing first keeps a single tick chain even when start follows onPrepared.
        handler.removeMessages(progressMsgId)
        handler.sendEmptyMessage(progressMsgId)
    }

    private val internalListener = object: VideoPlayerListener{

        override fun onEvent(obj: JSONArray?) {
            listener?.onEvent(obj)
        }

        override fun onPlayerPaused(player: tv.danmaku.ijk.media.player.IMediaPlayer?) {
        }

        override fun onPlayerStarted(player: tv.danmaku.ijk.media.player.IMediaPlayer?) {
        }

        override fun onPrepared(player: tv.danmaku.ijk.media.player.IMediaPlayer) {
            startProgressUpdates()
            if(mute && playerType != 2){
                mediaPlayer?.setMute(true)
                mute = false
            }
            // Seeks only within the known duration: a stored 5000 with a 3000 ms duration is
            // dropped. The value is reset afterwards so a later prepare does not seek again.
            if(seekPosition > 0 && seekPosition <= this@AbstractVideoPlayer.getPlayerDuration()){
                seekPlayerTo(seekPosition)
            }
            seekPosition = 0
            listener?.onPrepared(player)
        }

        override fun onCompletion(player: tv.danmaku.ijk.media.player.IMediaPlayer) {
            handler.removeMessages(progressMsgId)
            listener?.onCompletion(player)
        }

        override fun onBufferingUpdate(player: tv.danmaku.ijk.media.player.IMediaPlayer, percent: Int) {
            listener?.onBufferingUpdate(player, percent)
        }

        override fun onSeekComplete(player: tv.danmaku.ijk.media.player.IMediaPlayer) {
            listener?.onSeekComplete(player)
        }

        override fun onVideoSizeChanged(player: tv.danmaku.ijk.media.player.IMediaPlayer, width: Int, height: Int, sar_num: Int, sar_den: Int) {
            listener?.onVideoSizeChanged(player, width, height, sar_num, sar_den)
        }

        override fun onError(player: tv.danmaku.ijk.media.player.IMediaPlayer, framework_err: Int, impl_err: Int): Boolean {
            // Returns false when no listener is set.
            println("onError ($framework_err,  $impl_err)")
            return listener?.onError(player, framework_err, impl_err)?:false
        }

        override fun onInfo(player: tv.danmaku.ijk.media.player.IMediaPlayer, what: Int, extra: Int): Boolean {
            return listener?.onInfo(player, what, extra)?:false
        }

        override fun onPlayerTimeUpdate(player: tv.danmaku.ijk.media.player.IMediaPlayer?, currentPosition: Long, duration: Long){
            listener?.onPlayerTimeUpdate(player, currentPosition, duration)
        }

        override fun onPlayerReleased(player: tv.danmaku.ijk.media.player.IMediaPlayer?) {
            listener?.onPlayerReleased(player)
        }

        override fun onPlayerResumed(player: tv.danmaku.ijk.media.player.IMediaPlayer?) {
            listener?.onPlayerResumed(player)
        }

        override fun onPlayerProgress(player: tv.danmaku.ijk.media.player.IMediaPlayer?, progress: Int) {
            listener?.onPlayerProgress(player, progress)
        }
    }

    private val renderCallback = object: RenderView.RenderCallback {
        override fun onSurfaceAvailable(surface: RenderView.ISurfaceHolder, width: Int, height: Int) {
            this@AbstractVideoPlayer.surface = surface
            bindPlayerToSurface()
        }

        override fun onSurfaceDestroyed(holder: RenderView.ISurfaceHolder) {
            // Clears only surfaceReady; the stored surface stays until release.
            surfaceReady = false
        }

        override fun onSurfaceChanged(holder: RenderView.ISurfaceHolder, format: Int, width: Int, height: Int) {
        }
    }

    private var listener: VideoPlayerListener? = null

    var mediaPlayer: tv.danmaku.ijk.media.player.IMediaPlayer? = null
        private set

    private var url: String? = null

    private var videoModel: VideoModelProxy? = null

    private var videoModelSet = false

    private var dataSourceSet = false

    private var mute = false

    override fun isPlaying(): Boolean {
        return mediaPlayer?.isPlaying?:false
    }

    val videoWidth: Int
        get() = mediaPlayer?.videoWidth?:0

    val videoHeight: Int
        get() = mediaPlayer?.videoHeight?:0

    /**
     * Returns 0 when there is no player or when the player throws IllegalStateException in its
     * current state.
     */
    val playerPosition: Long
        get() {
            var currentPosition: Long = 0
            try {
                if (mediaPlayer != null) {
                    currentPosition = mediaPlayer!!.currentPosition
                }
            } catch (e: IllegalStateException) {
                //ignore;
            }
            return currentPosition
        }

    fun getPlayerDuration(): Long {
        return mediaPlayer?.duration?: 0
    }

    fun pausePlayer() {
        mediaPlayer?.pause()
        handler.removeMessages(progressMsgId)
        internalListener.onPlayerReleased(mediaPlayer)
    }

    override fun resume() {
        // Type 2 players are not started here; only the listener is notified.
        if (playerType != 2) {
            mediaPlayer?.start()
        }
        internalListener.onPlayerResumed(mediaPlayer)
    }

    fun start() {
        mediaPlayer?.start()
        startProgressUpdates()
        internalListener.onPlayerResumed(mediaPlayer)
    }

    fun seekPlayerTo(seek: Long) {
        mediaPlayer?.seekTo(seek)
    }

    /**
     * Also drops the surface, so a later bind waits for a fresh onSurfaceAvailable.
     */
    fun release() {
        mediaPlayer?.release()
        handler.removeMessages(progressMsgId)
        mediaPlayer = null
        surface = null
        surfaceReady = false
    }

    val bufferingType: Int
        get() = mediaPlayer?.bufferingType ?: -1

    /**
     * Without a player the value is stored and applied at creation or preparation; unmuting then
     * only clears the stored flag.
     */
    fun setMute(mute: Boolean){
        if(mediaPlayer != null){
            mediaPlayer!!.setMute(mute)
        }else{
            this.mute = mute
        }
    }

    // position to seek to once the player is prepared
    private var seekPosition = 0L
    fun setSeekPosition(seekPosition: Long) {
        this.seekPosition = seekPosition
    }

    /**
     * Acts only on an existing player; any failure is printed and swallowed, leaving the player in
     * whatever state it reached.
     */
    fun setUrlAndPrepare(url: String) {
        try {
            mediaPlayer?.stop()
            mediaPlayer?.setDataSource(url)
            mediaPlayer?.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun changeResolution(resolution: Int) {
        mediaPlayer?.changeResolution(resolution)
    }

    /** Saves the play position of the given video. */
    fun reportPlayDuration(id: String, currentPosition: Long) {
        // Keys the position by id and the current displayMode.
        VideoPlayPositionCache.savePosition(id, currentPosition, displayMode)
    }

    /**
     * Set by attachRenderView when it pauses a playing video and cleared by bindPlayerToSurface
     * after restarting it.
     */
    var resumeOnAttach = false

    /**
     * Stays 2 until createPlayer stores the type the factory returned.
     */
    protected var playerType = 2

    abstract fun isLooping(): Boolean
    abstract val playerTag: String
    abstract fun getHostContext(): Context

    private var surface: RenderView.ISurfaceHolder? = null

    private var surfaceReady = false
}

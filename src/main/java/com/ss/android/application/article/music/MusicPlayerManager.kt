/*
 * Drives the inherited base player and keeps a play list with a current index. The player listener
 * set in init turns player callbacks into status updates for listeners and reports to the error
 * handler. A source ends either by completing or by passing the per-item limit in a time update.
 * Either way playNext runs, which starts the next item or stops at the end of the list. A play
 * call for a source outside the current list replaces the list with that source alone and no
 * limit. bindLifecycle pauses on the owner's pause, and deactivates and releases on its destroy.
 */
package com.ss.android.application.article.music

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ss.android.application.article.music.tracker.MusicErrorHandler
import com.ss.android.application.article.video.VideoPlayerListener
import com.ss.android.framework.AppContextHolder
import org.json.JSONArray
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * Plays one source or a list on the base player: each list item plays until it ends or for at
 * most the given ms, then the next starts; listeners get every status change and progress tick,
 * the error handler the starts, stops and ends of each source.
 */
internal class MusicPlayerManager(handler: MusicErrorHandler) : AbstractMusicPlayer(), MusicManager {
    private var context: Context? = AppContextHolder.context
    private val listeners = ArrayList<MusicListener>()
    private var items: List<MusicSource> = emptyList()
    /**
     * Position of the playing source in items; every handler call reports it.
     */
    private var index = 0
    /**
     * Per-item play limit in ms. 0 lets each item play to its end.
     */
    private var itemLimitMs = 0L
    /**
     * Last buffering percent from the player, used to turn the duration into a buffered position.
     */
    private var bufferedPercent = 0

    init {
        errorHandler = handler
        setPlayerListener(object : VideoPlayerListener {
            override fun onPlayerStarted(player: IMediaPlayer?) = notifyStatus()
            override fun onPlayerProgress(player: IMediaPlayer?, position: Int) {}
            override fun onPlayerPaused(player: IMediaPlayer?) {
                dataSource?.let { errorHandler?.onSourceStopped(it, index, getCurrentPosition()) }
                notifyStatus()
            }
            override fun onPlayerResumed(player: IMediaPlayer?) = notifyStatus()
            override fun onPlayerReleased(player: IMediaPlayer?) = notifyStatus()
            override fun onBufferingUpdate(mp: IMediaPlayer, percent: Int) {
                bufferedPercent = percent
            }
            override fun onCompletion(mp: IMediaPlayer) {
                dataSource?.let { errorHandler?.onSourceEnded(it, index, getDuration()) }
                notifyStatus()
                playNext()
            }
            override fun onError(mp: IMediaPlayer, what: Int, extra: Int): Boolean {
                notifyStatus()
                return false
            }
            override fun onInfo(mp: IMediaPlayer, what: Int, extra: Int): Boolean = false
            override fun onPrepared(mp: IMediaPlayer) {}
            override fun onSeekComplete(mp: IMediaPlayer) {}
            override fun onEvent(events: JSONArray) {}
            override fun onPlayerTimeUpdate(player: IMediaPlayer?, position: Long, duration: Long) {
                val source = dataSource ?: return
                // onSourceStarted is called on every time update, not just once, with the current
                // position as the ms played.
                errorHandler?.onSourceStarted(source, index, position)
                listeners.forEach {
                    it.onProgress(position, duration)
                    // Buffered position is duration times percent over 100. Example: a duration of
                    // 200000 ms at 45% gives 90000 ms. Multiplying first keeps the precision that
                    // integer division would lose.
                    it.onProgressWithBuffer(position, duration * bufferedPercent / 100, duration)
                }
                // Example: with a 30000 ms limit, the first time update at 30000 ms or later ends
                // the item and starts the next one. A limit of 0 never cuts an item short.
                if (itemLimitMs > 0 && position >= itemLimitMs) {
                    errorHandler?.onSourceEnded(source, index, position)
                    playNext()
                }
            }
        })
    }

    private fun notifyStatus() {
        val source = dataSource ?: return
        listeners.forEach { it.onStatusChanged(source, status) }
    }

    private fun playNext() {
        // At the last item, or with an empty list, playback stops instead.
        if (index + 1 < items.size) {
            start(items[index + 1])
        } else {
            stopPlayback()
        }
    }

    private fun start(source: MusicSource) {
        // indexOf returns the first equal entry, so duplicate sources resolve to the first one. A
        // source not found in items falls back to index 0.
        index = items.indexOf(source).coerceAtLeast(0)
        setActive(true)
        // With no current player, the source is set and played fresh; otherwise the existing
        // player loads the new source.
        if (getCurrentPlayer() == null) {
            dataSource = source
            play()
        } else {
            load(source)
        }
    }

    override fun getContext(): Context? = context

    override fun getPlayUrl(): String = dataSource?.url ?: ""

    override fun play(source: MusicSource, mute: Boolean) {
        // A source already in the list keeps the list and its limit, so play can jump within a
        // running play list.
        if (!items.contains(source)) {
            items = listOf(source)
            itemLimitMs = 0L
        }
        setPlayerMute(mute)
        start(source)
    }

    override fun playList(items: List<MusicSource>, times: Long) {
        this.items = items
        itemLimitMs = times
        // An empty list only replaces the list and sets the limit; the current playback is left as
        // it is.
        if (items.isNotEmpty()) {
            start(items[0])
        }
    }

    override fun setMute(mute: Boolean) = setPlayerMute(mute)

    override fun pause() = pausePlayback()

    override fun seekTo(time: Long) = seekPlayerTo(time)

    override fun stop() = stopPlayback()

    override fun addListener(listener: MusicListener) {
        listeners.add(listener)
    }

    override fun bindLifecycle(lifecycle: LifecycleOwner) {
        // Only an owner that is a Context replaces the stored context, and its application context
        // is the one kept.
        if (lifecycle is Context) {
            context = lifecycle.applicationContext
        }
        lifecycle.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) {
                pausePlayback()
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                setActive(false)
                release()
            }
        })
    }
}

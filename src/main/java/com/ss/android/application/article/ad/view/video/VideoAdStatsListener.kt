/*
 * Turns video player callbacks into ad statistics events. Each event is an AdEvent2 with category
 * "video" and the current eventTag, which the AdContract's createEvent converts before it is
 * handed to AdActionLogger; with no AdContract nothing is sent. Progress comes from the
 * VideoController, and played percent is position over duration. On completion or release the
 * listener also sends one event per quartile threshold reached. playOrder counts plays in a
 * session: it rises on each replay, is reset to 1 after a release, and travels with most events,
 * while setPosition supplies the tag.
 */
package com.ss.android.application.article.ad.view.video

import com.ss.android.application.article.ad.model.AdContract
import com.ss.android.application.article.ad.model.AdEvent2
import com.ss.android.application.article.video.AbstractVideoListener
import com.ss.android.application.article.video.VideoController
import com.ss.android.framework.adlog.AdActionLogger

class VideoAdStatsListener(private val player: VideoController?,
                           private val eventSender: AdContract?) : AbstractVideoListener() {
    /**
     * Video info of the AdContract, read once at construction; stays null without one.
     */
    internal var adData: AdContract.VideoInfo? = null

    init {
        if (null != eventSender) {
            adData = eventSender.videoInfo
        }

    }
    internal var eventTag: String = ""
    internal  var playOrder = 1

    /**
     * extraJson becomes the event's params map, while play_order goes into its JSON extras, so
     * every event sent here carries it, even with null params.
     */
    private fun reportEvent(eventName: String, extraJson: Map<String, Any>?) {
        eventSender?.let {
            AdEvent2(eventName, eventTag, "video", extraJson).apply {
                putExtra("play_order", playOrder)
            }.let {
                AdActionLogger.onAdEvent(eventSender.createEvent(it))
            }
        }
    }

    override fun onPlayStart(position: Float) {
        eventSender?.let { eventSender ->
            AdEvent2("play", eventTag, "video").apply {
                // Records the position argument as playervol; the auto-play start below always
                // records 0.
                putExtra("playervol", position)
                putExtra("play_order", playOrder)
            }.let {
                AdActionLogger.onAdEvent(eventSender.createEvent(it))
            }
        }
    }

    override fun onAutoPlayStart(progress: Float) {
        eventSender?.let { eventSender ->
            AdEvent2("auto_play", eventTag, "video").apply {
                putExtra("playervol", 0f)
                putExtra("play_order", playOrder)
            }.let {
                AdActionLogger.onAdEvent(eventSender.createEvent(it))
            }

        }
    }

    override fun onReplay() {
        ++playOrder
    }

    /**
     * Reports percent 100 and the full length as duration, then quartiles from the player's actual
     * position.
     */
    override fun onComplete() {
        val eventExtra = HashMap<String, Any>()
        eventExtra.put("video_length", durationMillis)
        eventExtra.put("percent", 100)
        eventExtra.put("duration", durationMillis)
        reportEvent("play_over", eventExtra)

        reportQuartiles()
    }

    override fun onPause() {
        reportEvent("play_pause", null)
    }

    override fun onRelease() {
        val eventExtra = HashMap<String, Any>()
        eventExtra.put("video_length", durationMillis)
        eventExtra.put("percent", playedPercent)
        eventExtra.put("duration", playedMillis)
        reportEvent("play_break", eventExtra)

        reportQuartiles()
        // Reset only after this release's events are sent, so they still carry the current order.
        playOrder = 1
    }

    private fun reportQuartiles() {
        val playedPercent = playedPercent
        // Thresholds are cumulative: at 80 percent all three events are sent, at 24 none.
        if (playedPercent >= 25) {
            reportEvent("firstquartile", null)
        }

        if (playedPercent >= 50) {
            reportEvent("midpoint", null)
        }

        if (playedPercent >= 75) {
            reportEvent("thirdquartile", null)
        }
    }

    override fun onResume() {
        reportEvent("play_continue", null)
    }

    private val playedMillis: Long
        get() = player?.getCurrentPosition() ?: 0

    private val durationMillis: Long
        get() = player?.getDuration() ?: 0

    private val playedPercent: Long
        get() {
            val duration = durationMillis
            return if (duration > 0) {
                // Integer arithmetic: 30000 of 120000 ms gives 25; a zero duration, including no
                // player, gives 0 with no division.
                playedMillis * 100 / duration
            } else {
                0
            }
        }

    override fun onMuteChanged(isMuted: Boolean, position: Float) {
        val seekAction = if (isMuted) "mute" else "unmute"
        eventSender?.let { eventSender ->
            AdEvent2(seekAction, eventTag, "video").apply {
                // Mute events carry neither volume nor play_order; unmute carries the position as
                // playervol.
                if (!isMuted) {
                    putExtra("playervol", position)
                }
            }.let {
                AdActionLogger.onAdEvent(eventSender.createEvent(it))
            }

        }
    }

    override fun setPosition(eventTag: String) {
        this.eventTag = eventTag
    }
}

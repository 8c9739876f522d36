/*
 * Sends one start event and one end event for each music source played at a given position, and
 * forwards playback events as they happen. onSourceStarted switches the current source when the id
 * changes and stamps the start time. It sends the start event once, on the first call with a
 * nonzero played time. onSourceStopped and onSourceEnded send the end event with the wall-clock
 * time since that stamp and clear the current source, so a later start of the same source counts
 * again. With null params no start or end events are sent, but the state still updates.
 */
package com.ss.android.application.article.music.tracker

import android.content.Context
import com.ss.android.application.article.music.MusicSource
import com.ss.android.application.article.music.PlaybackEvent
import com.ss.android.application.article.music.SourceEndEvent
import com.ss.android.application.article.music.SourceStartEvent
import com.ss.android.buzz.event.EventSender
import com.ss.android.framework.statistic.article.EventParamHelper
import kotlin.properties.Delegates

class ImpressionTracker(private val mContext: Context,
                        private var params: EventParamHelper?,
                        private val position: String) : MusicErrorHandler{
    /**
     * Every assignment clears impressionLogged, even of the same value or of null.
     */
    private var mCurSource: MusicSource? by Delegates.observable<MusicSource?>(null) { _, _, _ ->
        impressionLogged = false
    }

    private var startTime = 0L
    private var endTime = 0L

    private var impressionLogged = false // cleared whenever mCurSource changes


    private fun reportImpressionStart(playedMs: Long, source: MusicSource, index: Int) {
        // Copied to a local so the null check holds for the reads below.
        val params = params
        if (params != null) {
            val impressionID = params.getString("impr_id", "")
            val groupId = params.getString("group_id", "")
            val enterFrom = params.getString("enter_from", "")
            val categoryName = params.getInt("category_name", -1)
            val viewTab = params.getString("view_tab", "")
            val feedId = source.getId().toLong()
            EventSender.send(SourceStartEvent(impressionID, groupId, enterFrom, categoryName, viewTab, playedMs, feedId, position, index), mContext)
        }
    }

    private fun reportImpressionEnd(source: MusicSource, index: Int, playedMs: Long) {
        endTime = System.currentTimeMillis()
        // Example: a start at 10,000 ms and a stop at 25,000 ms give 15,000. Each stop or end call
        // sends an event, even if no start event was sent.
        val duration = endTime - startTime
        val params = params
        if (params != null) {
            val impressionID = params.getString("impr_id", "")
            val groupId = params.getString("group_id", "")
            val enterFrom = params.getString("enter_from", "")
            val categoryName = params.getInt("category_name", -1)
            val viewTab = params.getString("view_tab", "")
            val feedId = source.getId().toLong()
            EventSender.send(SourceEndEvent(impressionID, groupId, enterFrom, categoryName, viewTab, playedMs, duration, feedId, position, index), mContext)
        }
        mCurSource = null
    }


    override fun onSourceStarted(source: MusicSource, index: Int, playedMs: Long) {
        if (source.getId() != mCurSource?.getId()) {
            mCurSource = source
            startTime = System.currentTimeMillis()
        }
        // Calls with zero played time wait. For example, calls at 0 and then 1,500 ms send one
        // event carrying 1,500.
        if (!impressionLogged && playedMs != 0L) {
            if (source.getId() == mCurSource?.getId() ?: -1L) {
                impressionLogged = true
                reportImpressionStart(playedMs, source, index)
            }
        }


    }

    override fun onSourceStopped(source: MusicSource, index: Int, playedMs: Long) {
        reportImpressionEnd(source, index, playedMs)
    }

    override fun onSourceEnded(source: MusicSource, index: Int, playedMs: Long) {
        reportImpressionEnd(source, index, playedMs)
    }

    /**
     * Sent at once with no state checks, whatever source is current.
     */
    override fun onPlaybackEvent(source: MusicSource, index: Int, type: Int) {
        val feedId = source.getId().toLong()
        val comitted = source.getName()
        EventSender.send(PlaybackEvent(type, index, feedId, comitted, position),mContext)
    }

}

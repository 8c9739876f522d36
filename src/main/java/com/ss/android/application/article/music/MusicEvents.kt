/*
 * Statistic events for music playback, each serialized under its annotated JSON keys and named by
 * its getTagName. There is a start event, an end event that adds the total duration, and an error
 * event.
 */
package com.ss.android.application.article.music

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.BaseStatisticEvent

class SourceStartEvent(
    @SerializedName("impr_id") val imprId: String,
    @SerializedName("group_id") val groupId: String,
    @SerializedName("enter_from") val enterFrom: String,
    @SerializedName("category_name") val categoryName: Int,
    @SerializedName("view_tab") val viewTab: String,
    @SerializedName("played_ms") val playedMs: Long,
    @SerializedName("music_id") val musicId: Long,
    @SerializedName("position") val position: String,
    @SerializedName("index") val index: Int
) : BaseStatisticEvent() {
    override fun getTagName(): String = "music_play_start"
}

/**
 * Carries the same fields as SourceStartEvent plus the duration, under the tag music_play_end.
 */
class SourceEndEvent(
    @SerializedName("impr_id") val imprId: String,
    @SerializedName("group_id") val groupId: String,
    @SerializedName("enter_from") val enterFrom: String,
    @SerializedName("category_name") val categoryName: Int,
    @SerializedName("view_tab") val viewTab: String,
    @SerializedName("played_ms") val playedMs: Long,
    @SerializedName("duration") val duration: Long,
    @SerializedName("music_id") val musicId: Long,
    @SerializedName("position") val position: String,
    @SerializedName("index") val index: Int
) : BaseStatisticEvent() {
    override fun getTagName(): String = "music_play_end"
}

class PlaybackEvent(
    @SerializedName("error_code") val type: Int,
    @SerializedName("player_type") val playerType: Int,
    @SerializedName("music_id") val musicId: Long,
    @SerializedName("music_name") val name: String,
    @SerializedName("position") val position: String
) : BaseStatisticEvent() {
    override fun getTagName(): String = "music_play_error"
}

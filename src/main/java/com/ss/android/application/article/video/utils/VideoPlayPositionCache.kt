/*
 * Keeps playback positions in memory, grouped by video type and then by id. Empty ids and negative
 * positions are never stored, and unknown entries read back as 0.
 */
package com.ss.android.application.article.video.utils

import android.text.TextUtils
import com.ss.android.utils.kit.string.StringUtils

object VideoPlayPositionCache {

    private val playPositions = mutableMapOf<Int, MutableMap<String, Long>>()

    fun savePosition(gid: String, position: Long, videoType: Int) {
        if (!TextUtils.isEmpty(gid) && position >= 0) {
            // The first save for a video type creates that type's inner map.
            playPositions[videoType]?.let {
                it[gid] = position
            } ?: playPositions.put(videoType, mutableMapOf(gid to position))
        }
    }

    fun getPosition(id: String, videoType: Int): Long = if (StringUtils.isEmpty(id)) {
        0L
    } else {
        playPositions[videoType]?.let {
            it[id]
        } ?: 0L
    }
}

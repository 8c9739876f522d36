package com.ss.android.action.event

/**
 * The like (digg) and bury state of an article after a change, posted so other screens showing it
 * can update; source is the simple name of the screen that posted it.
 */
class DiggBuryEvent(
    val groupId: Long,
    val itemId: Long,
    val isDigg: Boolean,
    val diggCount: Int,
    val isBury: Boolean,
    val buryCount: Int,
    val source: String?
)

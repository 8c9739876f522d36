package com.ss.android.application.app.guide

/**
 * Told by GuideDispatcher which guide shows now and which one wants to show.
 */
interface GuideListener {
    fun onGuide(now: String, wanna: String)
}

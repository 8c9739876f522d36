package com.ss.android.common.util

/**
 * Small formatting helpers shared by the app's screens.
 */
object AppCommonUtil {
    /** 75 gives "01:15", 3725 gives "1:02:05". */
    @JvmStatic
    fun secondsToTimer(seconds: Int): String {
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%02d:%02d", m, s)
    }
}

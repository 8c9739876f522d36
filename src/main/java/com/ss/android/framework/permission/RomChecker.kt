package com.ss.android.framework.permission

import android.os.Build

/** Traits of the phone maker's Android build. */
object RomChecker {
    /** Custom notifications get a transparent background on ROMs that draw their own (MIUI, EMUI). */
    @JvmStatic
    fun needTransparentBackground(): Boolean =
        Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true) || Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true)
}

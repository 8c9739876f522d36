/*
 * Passes a throwable to Crashlytics when an instance exists and swallows any error raised while
 * doing so.
 */
package com.ss.android.utils

import com.crashlytics.android.Crashlytics

object CrashReporter {
    @JvmStatic
    fun logException(e: Throwable) {
        try {
            Crashlytics.getInstance()?.core?.logException(e)
        } catch (ignore: Throwable) {
        }
    }
}

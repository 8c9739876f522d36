package com.ss.android.utils

/** Reports this throwable through CrashReporter; never throws. */
fun Throwable.logException() = CrashReporter.logException(this)

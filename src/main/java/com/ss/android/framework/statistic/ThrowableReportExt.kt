package com.ss.android.framework.statistic

/** Reports this throwable through ErrorReporter; nothing is rethrown. */
fun Throwable.report() = ErrorReporter.report(this)

package com.ss.android.application.app.state.report

import android.content.Context

import com.ss.android.framework.statistic.event.PageEvents
import com.ss.android.framework.statistic.event.StatisticManager

/**
 * Sends page statistics events.
 */
object StatisticsReporter {
    /**
     * Report a page view event.
     *
     * @param context context
     */
    fun reportPageView(context: Context) {
        // Each call builds a new event object and passes the given context straight to
        // StatisticManager.
        StatisticManager.report(context, PageEvents.PageView())
    }

    /**
     * Report a page leave event.
     *
     * @param context context
     */
    fun reportPageLeave(context: Context) {
        StatisticManager.report(context, PageEvents.PageLeave())
    }
}

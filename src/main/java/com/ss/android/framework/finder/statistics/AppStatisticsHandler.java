/*
 * Supplies the process's single StatisticsHandler instance, created when the class loads and
 * returned by getInstance.
 */
package com.ss.android.framework.finder.statistics;

import com.ss.android.statistics.StatisticsHandler;

/** The app's statistics handler, one per process. */
public class AppStatisticsHandler implements StatisticsHandler {
    private static final AppStatisticsHandler INSTANCE = new AppStatisticsHandler();

    public static AppStatisticsHandler getInstance() {
        return INSTANCE;
    }
}

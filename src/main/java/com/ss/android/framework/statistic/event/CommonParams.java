package com.ss.android.framework.statistic.event;

/**
 * A statistic event that only gathers the common params of a screen (view, source, item parts)
 * for an event built later from them.
 */
public class CommonParams extends StatisticEvent {
}

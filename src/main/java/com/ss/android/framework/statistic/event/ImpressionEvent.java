package com.ss.android.framework.statistic.event;

/**
 * An event sent when an item is shown to the user.
 */
public abstract class ImpressionEvent extends BaseStatisticEvent {
}

package com.ss.android.framework.statistic.event;

/**
 * The parameters a statistics event carries about an item or a page; each kind adds its fields
 * under their SerializedName keys.
 */
public class StatEvent {
}

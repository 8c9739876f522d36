package com.ss.android.framework.statistic.event;

/**
 * An event the app reports; its name is the tag, its fields (under their SerializedName keys) the values.
 */
public abstract class BaseStatisticEvent {
    public abstract String getTagName();
}

package com.ss.android.framework.image.statictics;

/** Picture load statistics. */
public class PictureLoadStatistics {
    /** Which picture load events are reported, from the server settings. */
    public static class EventSetting {
    }
}

package com.ss.android.application.app.statistic.events;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** The city list arrived: whether it had a city for the current location (1) or not (0). */
public class HasGpsCityEvent extends StatisticEvent {
    @SerializedName("has_gps_city")
    public int mHasGpsCity;

    public HasGpsCityEvent() {
        super("has_gps_city");
    }
}

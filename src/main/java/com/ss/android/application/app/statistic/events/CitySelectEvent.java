package com.ss.android.application.app.statistic.events;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** A city was picked in the city picker; the type of its row ("GPS", "State" or "City"). */
public class CitySelectEvent extends StatisticEvent {
    @SerializedName("selected_city_type")
    public String mSelectedCityType;

    public CitySelectEvent() {
        super("city_select");
    }
}

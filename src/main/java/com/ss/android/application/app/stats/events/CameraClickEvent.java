package com.ss.android.application.app.stats.events;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** A tap on the me tab's camera button or its bubble. */
public class CameraClickEvent extends StatisticEvent {
    @SerializedName("view_section")
    public String viewSection;

    public CameraClickEvent() {
        super("ugc_camera_click");
    }
}

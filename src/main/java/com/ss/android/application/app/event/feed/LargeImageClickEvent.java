package com.ss.android.application.app.event.feed;

import com.ss.android.framework.statistic.event.StatisticEvent;

/** A tap that expands a tall feed image to its full height. */
public class LargeImageClickEvent extends StatisticEvent {
    public LargeImageClickEvent() {
        super("large_image_click");
    }
}

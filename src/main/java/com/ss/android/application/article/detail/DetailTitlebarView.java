package com.ss.android.application.article.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ss.android.framework.statistic.article.EventParamHelper;

/**
 * The title bar of a detail page. The page hands it its statistics params (group, item and aggr
 * type of the current article), which the bar's events are sent with.
 */
public class DetailTitlebarView extends LinearLayout {
    private EventParamHelper eventParamHelper;

    public DetailTitlebarView(Context context) {
        this(context, null);
    }

    public DetailTitlebarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailTitlebarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEventParamHelper(EventParamHelper eventParamHelper) {
        this.eventParamHelper = eventParamHelper;
    }

    public EventParamHelper getEventParamHelper() {
        return eventParamHelper;
    }
}

package com.ss.android.application.app.alert;

import com.ss.android.framework.statistic.event.SelectableItem;

/** A dislike row that opens a further choice, shown with a remote icon and an arrow. */
public class AlertDislikeItem extends SelectableItem {
    public String title;
    public String iconUrl;
}

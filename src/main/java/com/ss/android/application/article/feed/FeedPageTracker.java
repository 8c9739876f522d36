package com.ss.android.application.article.feed;

import android.content.Context;

import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.AppEvents;
import com.ss.android.framework.statistic.event.StatisticManager;

/**
 * Reports each time a feed page is shown again (enter_page), with how it was entered as its
 * enter_type ("return" from another page, "change_channel"...) and the page's params at that time.
 */
public class FeedPageTracker {
    private final Context context;
    private final FeedListContext page;

    public FeedPageTracker(Context context, FeedListContext page) {
        this.context = context;
        this.page = page;
    }

    public void onEnter(String enterType) {
        EventParamHelper params = new EventParamHelper(page.getEventParamHelper(), FeedPageTracker.class.getName());
        params.put("enter_type", enterType);
        StatisticManager.sendEvent(context, new AppEvents.EnterPageEvent(params));
    }
}

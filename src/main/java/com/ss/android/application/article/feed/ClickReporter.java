package com.ss.android.application.article.feed;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.framework.statistic.event.BaseStatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;

/**
 * Reports taps on a channel list's header (ArticleListAdapter.onHeaderClick), by channel.
 */
public final class ClickReporter {
    private static final ClickReporter INSTANCE = new ClickReporter();

    private ClickReporter() {
    }

    public static ClickReporter getInstance() {
        return INSTANCE;
    }

    /** @param category the channel whose header was tapped; "" when the list has none */
    public void reportClick(String category) {
        HeaderClickEvent event = new HeaderClickEvent();
        event.mCategoryName = category == null ? "" : category;
        StatisticManager.onEvent(BaseApplication.getInstance(), event);
    }

    static class HeaderClickEvent extends BaseStatisticEvent {
        @SerializedName("category_name")
        String mCategoryName;

        @Override
        public String getTagName() {
            return "feed_header_click";
        }
    }
}

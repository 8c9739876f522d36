package com.ss.android.application.article.category;

import com.ss.android.application.article.category.dragsortgridview.ChannelType;

/** A label or divider row of the channel editor. */
public class ChannelSection extends ChannelItem {
    private final String title;

    public ChannelSection(ChannelType type, String title) {
        this.channelType = type;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}

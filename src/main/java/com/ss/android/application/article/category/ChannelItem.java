package com.ss.android.application.article.category;

import com.ss.android.application.article.category.dragsortgridview.ChannelType;

/** A row of the channel editor: a channel, or a label or divider between the sections. */
public class ChannelItem {
    protected transient ChannelType channelType = ChannelType.TYPE_CHANEL_MY;

    public ChannelType getChannelType() {
        return channelType;
    }

    public void setChannelType(ChannelType channelType) {
        this.channelType = channelType;
    }
}

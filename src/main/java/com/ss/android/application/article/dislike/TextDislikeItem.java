package com.ss.android.application.article.dislike;

import com.ss.android.framework.statistic.event.SelectableItem;

/** One report reason of the feed report list sent in the server settings. */
public class TextDislikeItem extends SelectableItem {
    public String content;
}

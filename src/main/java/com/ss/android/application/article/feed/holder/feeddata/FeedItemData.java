/*
 * Plain holder pairing a list of feed cells with a selection flag.
 */
package com.ss.android.application.article.feed.holder.feeddata;

import com.ss.android.application.article.article.CellRef;

import java.util.List;

public class FeedItemData {
    public boolean selected;
    public List<CellRef> items;
}

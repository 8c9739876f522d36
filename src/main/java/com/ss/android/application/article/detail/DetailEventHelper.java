package com.ss.android.application.article.detail;

import com.ss.android.coremodel.SpipeItem;

/** Statistics of detail pages (articles, comments): each page tells which item it shows. */
public final class DetailEventHelper {
    private DetailEventHelper() {
    }

    public interface DetailEventListener {
        /** The item the page shows, or null before it is known. */
        default SpipeItem getSpipeItem() {
            return null;
        }
    }
}

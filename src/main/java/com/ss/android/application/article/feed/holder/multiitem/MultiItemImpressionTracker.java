/*
 * Stamps each article of a multi-item card with an impression time the first time its cell key
 * reaches this tracker.
 */
package com.ss.android.application.article.feed.holder.multiitem;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Marks the articles of a multi-item card as shown (their impression time), each once per
 * tracker.
 */
public class MultiItemImpressionTracker {
    private final Set<String> trackedKeys = new HashSet<>();

    public void track(List<CellRef> items) {
        if (items == null) {
            return;
        }
        for (CellRef item : items) {
            Article article = item == null ? null : item.article;
            // Cells with no article or key are skipped without being remembered; add returns false
            // for a key already seen, so its cell is skipped.
            if (article == null || item.key == null || !trackedKeys.add(item.key)) {
                continue;
            }
            // A time already set is kept, though the key is still recorded.
            if (article.mImpressionTimestamp <= 0) {
                article.setImpressionTimestamp(System.currentTimeMillis());
            }
        }
    }
}

/*
 * Counts the distinct articles shown between start and stop and sends that count as one event at
 * stop; impressions outside that window are dropped.
 */
package com.ss.android.application.article.feed.list.helper;

import android.content.Context;

import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.event.StatisticManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects the articles a feed shows while its page is visible, and sends how many were seen once
 * the page goes away.
 */
public class FeedEventTracker {
    private final Context context;
    /**
     * Group ids in first-seen order; a repeat id is not counted twice, e.g. impressions of ids 7,
     * 7 and 9 give a count of 2.
     */
    private final Set<Long> shownGroupIds = new LinkedHashSet<>();
    private boolean started;

    public FeedEventTracker(Context context) {
        this.context = context;
    }

    public void start() {
        started = true;
    }

    public void onArticleImpression(Article article) {
        if (started && article != null) {
            shownGroupIds.add(article.mGroupId);
        }
    }

    public void stop() {
        // No event when nothing was shown; the set is cleared after sending so the next start
        // counts afresh.
        if (!shownGroupIds.isEmpty()) {
            StatisticManager.onEvent(context, new FeedShowEvent(shownGroupIds.size()));
            shownGroupIds.clear();
        }
        started = false;
    }

    static class FeedShowEvent {
        final int count;

        FeedShowEvent(int count) {
            this.count = count;
        }
    }
}

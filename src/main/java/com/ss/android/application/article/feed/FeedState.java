package com.ss.android.application.article.feed;

import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.article.article.CellRef;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging and refresh state of one feed list.
 */
public class FeedState {
    public List<CellRef> articles;
    public int count;
    public boolean hasMore;
    public boolean canLoadMore;
    public boolean loading;

    // 0: none, 1: loading, 2: refreshed
    public int refreshState;

    public long minTime;
    public long maxTime;
    public long behotTime = -1L;

    public String lastCategory;

    /** The local cache still has older cells. */
    public boolean hasMoreLocal;
    /** The time the next load-more starts from; 0 for none. */
    public long loadMoreTime;

    /** The category config mark the saved list was loaded under. */
    public String configMark;
    /** The next refresh asks from 0 instead of from the newest time the list holds. */
    public boolean ignoreTopTime;
    /** The list position of the cell last opened from this list. */
    public int clickPosition;

    public FeedState(FeedState other) {
        copyFrom(other);
    }

    public FeedState() {
        this(null);
    }

    /**
     * Copies other into this object but keeps this object's own list, replacing its elements. A
     * null other restores the defaults.
     */
    public void copyFrom(FeedState other) {
        if (other == this) {
            return;
        }

        if (articles == null) {
            articles = new ArrayList<>();
        }

        if (other != null) {
            // Skipped when both share one list, since clear() would also empty the source before
            // addAll.
            if (other.articles != articles) {
                articles.clear();
                if (other.articles != null) {
                    articles.addAll(other.articles);
                }
            }

            count = other.count;
            hasMore = other.hasMore;
            canLoadMore = other.canLoadMore;
            loading = other.loading;
            refreshState = other.refreshState;
            minTime = other.minTime;
            maxTime = other.maxTime;
            behotTime = other.behotTime;
            lastCategory = other.lastCategory;
            hasMoreLocal = other.hasMoreLocal;
            loadMoreTime = other.loadMoreTime;
            configMark = other.configMark;
            ignoreTopTime = other.ignoreTopTime;
            clickPosition = other.clickPosition;
        } else {
            articles.clear();
            count = 0;
            hasMore = true;
            canLoadMore = true;
            loading = false;
            refreshState = 0;
            minTime = 0L;
            maxTime = 0L;
            behotTime = -1;
            lastCategory = null;
            hasMoreLocal = false;
            loadMoreTime = 0L;
            configMark = null;
            ignoreTopTime = false;
            clickPosition = 0;
        }
    }

    /**
     * Unlike copyFrom(null), this leaves behotTime and lastCategory unchanged.
     */
    public void reset() {
        if (articles == null) {
            articles = new ArrayList<>();
        }

        articles.clear();
        count = 0;
        hasMore = true;
        canLoadMore = true;
        loading = false;
        refreshState = 0;
        minTime = 0L;
        maxTime = 0L;
    }

    /**
     * Success moves state 1 to 2, and failure moves 0 to 2. Any other pair leaves the state
     * unchanged.
     */
    public void updateRefreshState(boolean success) {
        if (success) {
            if (refreshState == 1) {
                refreshState = 2;
            }
        } else {
            if (refreshState == 0) {
                refreshState = 2;
            }
        }
    }

    /**
     * Records which account the list was loaded for, as shouldRefresh reads it: 0 for a logged-in
     * user, 1 for a logged-out one.
     */
    public void setLoginState(boolean loggedIn) {
        refreshState = loggedIn ? 0 : 1;
    }

    /**
     * accountSession must be non-null. Logged-in users refresh while the state is 0, logged-out
     * users while it is 1.
     */
    public boolean shouldRefresh(List<CellRef> localData, AccountSession accountSession){
        // if local data is empty refetch is a good idea
        boolean localEmpty = localData == null || localData.isEmpty();
        if (accountSession.isLoggedIn()) {
            return localEmpty || this.refreshState == 0;
        } else {
            return localEmpty || this.refreshState == 1;
        }
    }
}

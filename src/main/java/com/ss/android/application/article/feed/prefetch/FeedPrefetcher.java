/*
 * Lets a feed request start before app initialization completes, then hands its result to a
 * matching query. prefetch starts the request, and the loader's callback stores the outcome and
 * notifies resultLock. takePrefetchedResult either returns the stored result or blocks its caller
 * on resultLock until the callback has run. The volatile flags and pendingResult are the state
 * shared between the callback and its readers.
 */
package com.ss.android.application.article.feed.prefetch;

import android.text.TextUtils;

import com.ss.android.application.app.core.init.AppInitHelper;
import com.ss.android.application.article.feed.ArticleFeedLoader;
import com.ss.android.application.article.feed.ArticleQuery;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.pagenewark.ArticleApplication;

/**
 * Starts a feed request in the background and hands its result to a matching query.
 */
public class FeedPrefetcher {
    public static volatile boolean isPrefetching;
    public static volatile boolean requestFeed = true;
    private static volatile ArticleQuery pendingRequest;
    static volatile ArticleQuery pendingResult;
    static final Object resultLock = new Object();

    static volatile boolean prefetchSucceeded;
    static volatile boolean prefetchDone = false;

    public static void prefetch(String category) {
        // A request starts only while AppInitHelper does not report initialized; after that the
        // flag is false and nothing starts.
        isPrefetching = !AppInitHelper.getInstance().isInitialized();
        if (!isPrefetching) {
            return;
        }
        startRequest(category);
    }

    private static boolean startRequest(String category) {
        int type = 0;
        String categoryId = "0";
        String reason = "General";

        // Category "video" switches to the video parameters; any other value, including null, gets
        // the general ones.
        if (TextUtils.equals(category, "video")) {
            type = 1;
            categoryId = "13";
            reason = "Video";
        }

        synchronized (resultLock) {
            int count = 5;
            // The general feed asks for 8 items instead of 5 on build numbers 1104 and 1106.
            if (type == 0 && (AppConfig.BUILD_NUMBER == 1104 || AppConfig.BUILD_NUMBER == 1106)) {
                count = 8;
            }
            // start loading here
            pendingRequest =
                new ArticleQuery(
                    1,
                    10000,
                    categoryId,
                    "general",
                    false,
                    0,
                    0,
                    count,
                    false,
                    false,
                    null, null, null, "", reason);
            pendingRequest.needRefresh = true;
            pendingRequest.prefetchCallback = new FeedPrefetchCallback() {
                @Override
                public void onResult(boolean success, ArticleQuery query) {
                    // prefetchDone is written after prefetchSucceeded, so a reader that sees done
                    // also sees the matching success flag.
                    prefetchSucceeded = success;
                    prefetchDone = true;
                    if (success) {
                        // isPrefetching stays true after a failure, so takePrefetchedResult still
                        // passes its first check and reports the failure as null.
                        isPrefetching = false;
                    }
                    pendingResult = query;
                    synchronized (resultLock) {
                        resultLock.notify();
                    }
                }
            };

            new ArticleFeedLoader(ArticleApplication.getInstance(), null, pendingRequest).start();
        }
        return true;
    }

    public static ArticleQuery takePrefetchedResult(ArticleQuery query) {
        // Returns null unless a prefetch is still marked active and the query matches the
        // prefetched request on category, categoryConfigMark and bottomTab. A successful callback
        // clears isPrefetching, so calls made after a success also return null here.
        if (!isPrefetching || query == null || pendingRequest == null
            || TextUtils.equals(query.category, pendingRequest.category) == false
            || TextUtils.equals(query.categoryConfigMark, pendingRequest.categoryConfigMark) == false
            || TextUtils.equals(query.bottomTab, pendingRequest.bottomTab) == false) {
            return null;
        }
        // A query that demands a refresh never takes the prefetched data.
        if (query.needRefresh) {
            return null;
        } else {
            if (prefetchDone) {
                // This path leaves pendingResult set, whereas the waiting path below clears it
                // after handing it out.
                return prefetchSucceeded ? pendingResult : null;
            } else {
                // result not returned yet, wait for the callback
                synchronized (resultLock) {
                    try {
                        // The loop re-checks prefetchDone, so spurious wakeups do not end the wait
                        // early.
                        while (!prefetchDone) {
                            resultLock.wait();
                        }
                        if (prefetchSucceeded && pendingResult != null) {
                            ArticleQuery result = pendingResult;
                            pendingResult = null;
                            return result;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Reached on failure, on interruption, or when a success left no result; dropping
                // pendingRequest makes later calls return null at the first check until prefetch
                // runs again.
                pendingRequest = null;
                // request failed
                return null;
            }
        }
    }
}

/*
 * Fetches the next page of lock screen cells and answers through a Callback. load queues the work
 * on one executor thread that every FeedLoader shares, so loads run one after another. Each load
 * requests the feed from the stored cursor and parses it. On success it stores the new cursor,
 * saves the cached cells with the new ones appended, and records the time. The result is then
 * posted to the main thread, where a missing response or cell list is reported as failure.
 */
package com.ss.android.lockscreen.activity.lock;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.lockscreen.activity.lock.cache.ScreenCellCacheSpec;
import com.ss.android.lockscreen.http.api.ApiConstants;
import com.ss.android.lockscreen.http.data.FeedResponse;
import com.ss.android.lockscreen.http.data.ScreenCell;
import com.ss.android.lockscreen.settings.SettingsStore;
import com.ss.android.lockscreen.storage.cache.CacheManager;
import com.ss.android.network.NetworkClient;
import com.ss.android.utils.GsonProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the next page of lock screen cells from the server off the main thread, adds them to the
 * cell cache (so the next showing starts from them) and answers on the main thread.
 */
public class FeedLoader {
    public interface Callback {
        void onFeedLoaded(FeedResponse data);

        void onLoadFailed();
    }

    /**
     * A single thread shared by all instances, so no two loads read and advance the feed cursor at
     * the same time.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FeedLoader(Callback callback) {
        this.callback = callback;
    }

    public void load(final Context context) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                FeedResponse response = null;
                try {
                    String body = NetworkClient.getInstance().get(ApiPaths.buildUrl(ApiConstants.FEED_PATH
                            + "?cursor=" + SettingsStore.getSettings().getFeedCursor() + "&count=" + ApiConstants.FEED_COUNT));
                    response = GsonProvider.getGson().fromJson(body, FeedResponse.class);
                } catch (Exception ignored) {
                }
                // Any exception in the request or the parse leaves response null, so the cursor
                // and cache stay as they were and a failure is reported.
                if (response != null && response.cells != null) {
                    SettingsStore.getSettings().setFeedCursor(response.cursor);
                    final List<ScreenCell> cached = new ArrayList<>();
                    CacheManager.getInstance().load(context, new ScreenCellCacheSpec(), new CacheManager.LoadCallback<ScreenCell>() {
                        @Override
                        public void onLoaded(List<ScreenCell> cells) {
                            cached.addAll(cells);
                        }
                    });
                    // New cells go after the ones the cache callback added, and the combined list
                    // replaces the saved cache.
                    cached.addAll(response.cells);
                    CacheManager.getInstance().save(context, new ScreenCellCacheSpec(), cached);
                    SettingsStore.getSettings().setLastCellTime(System.currentTimeMillis());
                }
                final FeedResponse result = response;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again here because a response without cells also counts as a
                        // failure.
                        if (result == null || result.cells == null) {
                            callback.onLoadFailed();
                        } else {
                            callback.onFeedLoaded(result);
                        }
                    }
                });
            }
        });
    }
}

/*
 * Measures and clears the app's internal and external cache directories through one lazily created
 * instance. calculateCacheSize walks both trees on a ThreadPools thread, stores the byte total in
 * realCacheSize, and posts it with status 0 to each non-null listener on the main thread.
 * clearCache empties both trees on the calling thread. The recursive size and delete helpers do
 * the walking, and the last clear time is kept in shared preferences.
 */
package com.ss.android.framework.finder.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.utils.kit.collection.AdViewList;

import java.io.File;

/**
 * The app's cache folders: their size, measured off the main thread, and clearing them.
 */
public class CacheManager {
    public interface CacheSizeListener {
        /** status 0: measured; size in bytes */
        void onCacheSizeUpdated(int status, long size);
    }

    private static CacheManager sInstance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AdViewList<CacheSizeListener> listeners = new AdViewList<>();
    /**
     * This is -1 until the first calculateCacheSize finishes. It is volatile because the pool
     * thread writes it while any thread may read it.
     */
    private volatile long realCacheSize = -1;

    private CacheManager(Context context) {
        // Keeps the application context, so the long-lived instance holds no Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CacheManager(context);
        }
        return sInstance;
    }

    public void addListener(CacheSizeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CacheSizeListener listener) {
        listeners.remove(listener);
    }

    public boolean isCacheAvailable() {
        return context.getCacheDir() != null;
    }

    public long getRealCacheSize() {
        return realCacheSize;
    }

    public void setLastClearTime(long time) {
        context.getSharedPreferences("cache_settings", Context.MODE_PRIVATE).edit().putLong("last_clear_time", time).apply();
    }

    /** Measures the cache folders; the listeners hear the size on the main thread. */
    public void calculateCacheSize() {
        ThreadPools.execute(() -> {
            // A null external cache dir adds 0. For example, 4096 bytes inside plus 1024 outside
            // gives 5120.
            long size = size(context.getCacheDir()) + size(context.getExternalCacheDir());
            realCacheSize = size;
            // The captured local size is posted rather than the field, so each listener hears this
            // run's total.
            main.post(() -> {
                for (CacheSizeListener l : listeners) {
                    if (l != null) {
                        l.onCacheSizeUpdated(0, size);
                    }
                }
            });
        });
    }

    /** Deletes everything in the cache folders; call it off the main thread. */
    public void clearCache() {
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
    }

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            total += size(children[i]);
        }
        return total;
    }

    private static void delete(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            // Children are emptied first because File.delete fails on a non-empty directory. The
            // dir passed in is itself kept.
            delete(children[i]);
            children[i].delete();
        }
    }
}

package com.ss.android.application.article.video.download;

import com.ss.android.application.article.video.bitrate.BitrateInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * What the player keeps per video (by cache key) between plays: the stream picked and when, and
 * the play URL resolved and when.
 */
public class VideoCacheManager {
    private static final VideoCacheManager INSTANCE = new VideoCacheManager();
    private final Map<String, CacheEntry> entries = new HashMap<>();

    public static VideoCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized CacheEntry getEntry(String key) {
        return entries.get(key);
    }

    public synchronized void saveBitrate(String key, BitrateInfo bitrate) {
        CacheEntry entry = entry(key);
        entry.bitrate = bitrate;
        entry.updateTime = System.currentTimeMillis();
    }

    public synchronized void clearBitrate(String key) {
        CacheEntry entry = entries.get(key);
        if (entry != null) {
            entry.bitrate = null;
            entry.updateTime = 0L;
        }
    }

    public synchronized void saveUrl(String key, String url) {
        CacheEntry entry = entry(key);
        entry.url = url;
        entry.urlTime = System.currentTimeMillis();
    }

    /** Drops the resolved URL, so the next play resolves it again. */
    public synchronized void expire(String key) {
        CacheEntry entry = entries.get(key);
        if (entry != null) {
            entry.url = null;
            entry.urlTime = 0L;
        }
    }

    private CacheEntry entry(String key) {
        CacheEntry entry = entries.get(key);
        if (entry == null) {
            entry = new CacheEntry();
            entries.put(key, entry);
        }
        return entry;
    }

    public static class CacheEntry {
        public BitrateInfo bitrate;
        /** When the stream was picked; 0 when none is. */
        public long updateTime;
        public String url;
        /** When the URL was resolved; 0 when none is. */
        public long urlTime;
    }
}

package com.ss.android.application.article.video.download;

import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Videos of the feed to be ready before they are played: a resolved play URL goes to the
 * player's cache (VideoCacheManager), and a video whose model already lists URLs is queued.
 */
public class VideoPreloadManager {
    private static final VideoPreloadManager INSTANCE = new VideoPreloadManager();

    private final Set<String> queued = new LinkedHashSet<>();

    public static VideoPreloadManager getInstance() {
        return INSTANCE;
    }

    public void preload(String videoId, String url) {
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(url)) {
            return;
        }
        VideoCacheManager.getInstance().saveUrl(videoId, url);
        startPreload(videoId);
    }

    public synchronized void startPreload(String videoId) {
        if (!TextUtils.isEmpty(videoId)) {
            queued.add(videoId);
        }
    }

    public synchronized boolean isQueued(String videoId) {
        return queued.contains(videoId);
    }
}

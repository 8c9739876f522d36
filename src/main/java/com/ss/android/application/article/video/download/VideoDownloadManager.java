package com.ss.android.application.article.video.download;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The videos kept on the device, by cache key: a video already saved is played from its local
 * file, and one to be shown soon is queued for preloading.
 */
public class VideoDownloadManager {
    private static final VideoDownloadManager INSTANCE = new VideoDownloadManager();

    private final Map<String, String> localPaths = new HashMap<>();

    private VideoDownloadManager() {
    }

    public static VideoDownloadManager getInstance() {
        return INSTANCE;
    }

    /** Records the saved file of the video with this cache key. */
    public synchronized void addLocalPath(String key, String path) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(path)) {
            return;
        }
        localPaths.put(key, path);
    }

    /** The saved file of the video, or null when none was recorded or the file is gone. */
    public synchronized String getLocalPath(String key) {
        String path = key == null ? null : localPaths.get(key);
        if (path != null && !new File(path).isFile()) {
            localPaths.remove(key);
            return null;
        }
        return path;
    }

    /** Queues the video with this cache key for preloading, unless it is already on the device. */
    public void download(String key) {
        if (TextUtils.isEmpty(key) || getLocalPath(key) != null) {
            return;
        }
        VideoPreloadManager.getInstance().startPreload(key);
    }
}

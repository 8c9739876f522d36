// Stands in for the vendor's video preload proxy (no registry serves it): saves the head of a
// video stream under its cache key, off the caller's thread, so playback can start from it.
package com.toutiao.proxyserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class Preloader {
    private static final Preloader sInstance = new Preloader();

    private final File mCacheDir = new File(System.getProperty("java.io.tmpdir"), "video-preload");

    public static Preloader getInstance() {
        return sInstance;
    }

    public File getCacheFile(String key) {
        return new File(mCacheDir, key);
    }

    /** Bytes saved for the key so far; 0 when none. */
    public long getCacheSize(boolean downloaded, boolean cacheOnly, String key) {
        return key == null ? 0L : getCacheFile(key).length();
    }

    /**
     * Lets preloads paused for playback go on. This stand-in never pauses a preload (each runs on
     * its own thread to its end), so there is nothing to resume.
     */
    public void resumePreload() {
    }

    public void preload(boolean preload, boolean cache, int size, String key, String url) {
        if (!preload || key == null || url == null || size <= 0) {
            return;
        }
        new Thread(() -> {
            mCacheDir.mkdirs();
            File target = getCacheFile(key);
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int left = size;
                int n;
                while (left > 0 && (n = in.read(buffer, 0, Math.min(buffer.length, left))) > 0) {
                    out.write(buffer, 0, n);
                    left -= n;
                }
            } catch (Exception e) {
                target.delete();
            }
        }, "video-preload").start();
    }
}

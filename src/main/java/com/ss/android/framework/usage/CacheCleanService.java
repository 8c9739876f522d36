package com.ss.android.framework.usage;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The cache folders the app lets go of: register(path) adds one, clean() empties every registered
 * folder (the clean-cache jobs run it while the app is in the background).
 */
public final class CacheCleanService {
    private static final Set<String> sPaths = new LinkedHashSet<>();

    private CacheCleanService() {
    }

    public static synchronized void register(String path) {
        sPaths.add(path);
    }

    /** Deletes what the registered folders hold (the folders stay); returns the bytes freed. */
    public static synchronized long clean() {
        long freed = 0;
        for (String path : sPaths) {
            File[] files = new File(path).listFiles();
            if (files != null) {
                for (File file : files) {
                    freed += delete(file);
                }
            }
        }
        return freed;
    }

    private static long delete(File file) {
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += delete(child);
            }
        } else {
            size = file.length();
        }
        file.delete();
        return size;
    }
}

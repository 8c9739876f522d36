// Stands in for the downloader SDK's download registry: downloads by url and folder, and the
// listeners of each download id.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class f {
    private static final f INSTANCE = new f();
    private final Map<Integer, DownloadInfo> running = new ConcurrentHashMap<>();
    private final Map<Integer, List<com.ss.android.socialbase.downloader.b.b_2>> listeners = new ConcurrentHashMap<>();

    public static f a(Context context) {
        return INSTANCE;
    }

    /** The download of this url into this folder, running or finished; null when there is none. */
    public DownloadInfo a(String url, String savePath) {
        int id = b_2.a(url, savePath);
        DownloadInfo info = running.get(id);
        return info != null ? info : com.ss.android.socialbase.downloader.a.c().c(id);
    }

    public void a(int id, com.ss.android.socialbase.downloader.b.b_2 listener) {
        listeners.computeIfAbsent(id, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void track(DownloadInfo info) {
        running.put(info.d(), info);
    }

    public List<com.ss.android.socialbase.downloader.b.b_2> listenersOf(int id) {
        List<com.ss.android.socialbase.downloader.b.b_2> l = listeners.get(id);
        return l != null ? l : new CopyOnWriteArrayList<>();
    }
}

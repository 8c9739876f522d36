// Stands in for the app-downloader SDK: init takes the app's config, hooks and cache name; a(task)
// downloads the task's url over HTTP into its folder (a ".part" file renamed when complete) on a
// thread of its own, telling the task's and the id's listeners start, progress, success or failure.
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.downloader.b_2;
import com.ss.android.socialbase.downloader.downloader.f;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AppDownloader {
    private static final AppDownloader INSTANCE = new AppDownloader();
    private volatile String authority;
    private volatile com.ss.android.socialbase.appdownloader.b.b_2 config;
    private volatile com.ss.android.socialbase.appdownloader.b.c hooks;
    private volatile com.ss.android.socialbase.appdownloader.b.d failures;

    public static AppDownloader getInstance() {
        return INSTANCE;
    }

    public void a(String fileProviderAuthority) {
        authority = fileProviderAuthority;
    }

    public void a(Context context, String cacheName, com.ss.android.socialbase.appdownloader.b.b_2 config,
                  com.ss.android.socialbase.appdownloader.b.c hooks, com.ss.android.socialbase.appdownloader.b.d failures) {
        this.config = config;
        this.hooks = hooks;
        this.failures = failures;
        com.ss.android.socialbase.downloader.a.c().init(context, cacheName);
        config.a();
    }

    /** Returns the download id, or 0 when the task lacks a url or folder. */
    public int a(d task) {
        if (task.url == null || task.savePath == null) {
            return 0;
        }
        String name = a_2.a(task.url, task.name != null ? task.name : "download", task.mimeType);
        final DownloadInfo info = new DownloadInfo(b_2.a(task.url, task.savePath), task.url, task.savePath, name);
        f.a(task.context).track(info);
        new Thread(() -> run(task, info), "app-downloader").start();
        return info.d();
    }

    private List<com.ss.android.socialbase.downloader.b.b_2> listeners(d task, DownloadInfo info) {
        List<com.ss.android.socialbase.downloader.b.b_2> all = new ArrayList<>(f.a(task.context).listenersOf(info.d()));
        if (task.listener != null && !all.contains(task.listener)) {
            all.add(0, task.listener);
        }
        return all;
    }

    private void run(d task, DownloadInfo info) {
        boolean first = com.ss.android.socialbase.downloader.a.c().c(info.d()) == null;
        info.update(DownloadInfo.STATUS_RUNNING, 0, 0);
        for (com.ss.android.socialbase.downloader.b.b_2 l : listeners(task, info)) {
            if (first) {
                l.a(info);
            }
            l.c(info);
        }
        File dir = new File(task.savePath);
        File part = new File(dir, info.getName() + ".part");
        try {
            if (config != null && !config.a(task.context)) {
                throw new BaseException(1049, "network not available");
            }
            dir.mkdirs();
            HttpURLConnection c = (HttpURLConnection) new URL(task.url).openConnection();
            if (c.getResponseCode() / 100 != 2) {
                throw new BaseException(c.getResponseCode(), "HTTP " + c.getResponseCode());
            }
            long total = c.getContentLengthLong();
            long done = 0;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[16 * 1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    info.update(DownloadInfo.STATUS_RUNNING, done, Math.max(total, done));
                    for (com.ss.android.socialbase.downloader.b.b_2 l : listeners(task, info)) {
                        l.d(info);
                    }
                }
            } finally {
                c.disconnect();
            }
            File target = new File(dir, info.getName());
            if (!part.renameTo(target)) {
                throw new BaseException(1001, "cannot move " + part);
            }
            info.update(DownloadInfo.STATUS_SUCCESS, done, done);
            com.ss.android.socialbase.downloader.a.c().put(info);
            for (com.ss.android.socialbase.downloader.b.b_2 l : listeners(task, info)) {
                if (first) {
                    l.b(info);
                }
                l.e(info);
            }
            if (hooks != null) {
                hooks.a(info);
            }
        } catch (Exception e) {
            part.delete();
            BaseException be = e instanceof BaseException ? (BaseException) e : new BaseException(1000, String.valueOf(e));
            info.update(DownloadInfo.STATUS_FAILED, info.G(), info.I());
            for (com.ss.android.socialbase.downloader.b.b_2 l : listeners(task, info)) {
                l.a(info, be);
            }
            if (failures != null) {
                failures.a(info, be, be.getErrorCode());
            }
        }
    }
}

package com.ss.android.application.article.video.download;

import android.text.TextUtils;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.social.SocialFileUtils;

import java.io.File;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Videos of the feed to be ready before they are played: a resolved play URL goes to the
 * player's cache (VideoCacheManager), and a video whose model already lists URLs is queued.
 */
public class VideoPreloadManager {
    private static final VideoPreloadManager INSTANCE = new VideoPreloadManager();

    private final Set<String> queued = new LinkedHashSet<>();

    /**
     * The path of the article's video when it was already saved on the device (the share folder,
     * under its cache key), else null; looked up off the main thread and delivered on it.
     */
    public static Observable<String> queryLocalPath(final Article article) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                if (article == null || article.mVideo == null) {
                    return null;
                }
                File dir = SocialFileUtils.getShareDir(BaseApplication.getInstance(), false);
                File file = dir == null ? null : new File(dir, article.getVideoCacheKey());
                return file != null && file.isFile() ? file.getAbsolutePath() : null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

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

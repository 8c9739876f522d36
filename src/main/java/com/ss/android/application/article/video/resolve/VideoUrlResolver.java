package com.ss.android.application.article.video.resolve;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.video.VideoModel;
import com.ss.android.application.article.video.download.VideoCacheManager;

import rx.Observable;

/**
 * The play URL of an article's video: the one the player's cache resolved, else the first URL of
 * the model's first stream, else its CDN URL. Emits nothing for an article without one.
 */
public final class VideoUrlResolver {
    private VideoUrlResolver() {
    }

    public static Observable<String> resolve(final Article article) {
        return Observable.defer(() -> {
            String url = findUrl(article);
            return url == null ? Observable.<String>empty() : Observable.just(url);
        });
    }

    private static String findUrl(Article article) {
        if (article == null || article.mVideo == null) {
            return null;
        }
        VideoCacheManager.CacheEntry entry = VideoCacheManager.getInstance().getEntry(article.getVideoId());
        if (entry != null && entry.url != null) {
            return entry.url;
        }
        VideoModel video = article.mVideo;
        if (video.urlList != null) {
            for (VideoModel.VideoStreamUrl stream : video.urlList) {
                if (stream != null && stream.urls != null && !stream.urls.isEmpty()) {
                    return stream.urls.get(0);
                }
            }
        }
        return video.cdnUrl;
    }
}

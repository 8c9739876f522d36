package com.ss.android.application.article.video.download;

import com.ss.android.videoCore.VideoCoreModel;

/**
 * Events of the video downloads that VideoDownloadManager runs.
 */
public class VideoDownloadUtils {
    /** Files of downloads cut off before they finished. */
    public static void clearTempFiles() {
        clean(new java.io.File(com.ss.android.framework.AppContextHolder.context.getCacheDir(), "video_tmp"), 0);
    }

    /** Cached video data older than a week. */
    public static void clearCache() {
        clean(new java.io.File(com.ss.android.framework.AppContextHolder.context.getCacheDir(), "video_cache"), 7 * 24 * 3600 * 1000L);
    }

    /** Partial files (".downloading") left in the downloads folder; finished downloads stay. */
    public static void clearDownloads() {
        java.io.File[] files = new java.io.File(com.ss.android.framework.AppContextHolder.context.getFilesDir(), "video_download")
                .listFiles((d, n) -> n.endsWith(".downloading"));
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    /**
     * 2 when the video with this id is saved in the share folder, 1 while its download runs, else
     * 0.
     */
    public static int getDownloadStatus(String videoId) {
        java.io.File dir = com.ss.android.application.social.SocialFileUtils.getShareDir(
                com.ss.android.framework.AppContextHolder.context, false);
        if (new java.io.File(dir, videoId + ".mp4").exists()) {
            return 2;
        }
        return new java.io.File(dir, videoId + ".mp4.tmp").exists() ? 1 : 0;
    }

    /**
     * Tells the views bound to a video article that its video is already saved (VideoDownloadManager's file, by cache
     * key, in the share folder): the finished download's progress event (all bytes of all) is posted again.
     */
    public static void bindDownloadState(android.content.Context context, com.ss.android.application.article.article.Article article) {
        if (article == null || !article.hasVideo() || article.getVideoCacheKey() == null) {
            return;
        }
        java.io.File saved = new java.io.File(com.ss.android.application.social.SocialFileUtils.getShareDir(context, false),
                article.getVideoCacheKey());
        if (saved.isFile()) {
            int size = (int) saved.length();
            org.greenrobot.eventbus.EventBus.getDefault().post(new VideoDownloadProgressEvent(article.getVideoCacheKey(), size, size));
        }
    }

    /** Queues the video of a feed article for preloading (VideoPreloadManager); other articles are left alone. */
    public static void preload(android.content.Context context, com.ss.android.application.article.article.Article article) {
        if (article != null && article.hasVideo()) {
            VideoPreloadManager.getInstance().startPreload(article.getVideoId());
        }
    }

    public static int getDownloadState(String videoId) {
        return getDownloadStatus(videoId);
    }

    /** Deletes the saved video with this id and its unfinished download (the files getDownloadStatus looks at). */
    public static void deleteDownload(String videoId) {
        if (videoId == null || videoId.isEmpty()) {
            return;
        }
        java.io.File dir = com.ss.android.application.social.SocialFileUtils.getShareDir(
                com.ss.android.framework.AppContextHolder.context, false);
        new java.io.File(dir, videoId + ".mp4").delete();
        new java.io.File(dir, videoId + ".mp4.tmp").delete();
    }

    private static void clean(java.io.File dir, long maxAgeMs) {
        java.io.File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (maxAgeMs == 0 || System.currentTimeMillis() - files[i].lastModified() > maxAgeMs) {
                files[i].delete();
            }
        }
    }

    /** Asks the feed page showing the article to download its video (posted on the event bus). */
    public static class DownloadRequest {
        public final com.ss.android.application.article.article.Article article;

        public DownloadRequest(com.ss.android.application.article.article.Article article) {
            this.article = article;
        }
    }

    /** Bytes of the file named by key written so far, out of total. */
    public static class VideoDownloadProgressEvent {
        public final String key;
        public final int progress;
        public final int total;

        public VideoDownloadProgressEvent(String key, int progress, int total) {
            this.key = key;
            this.progress = progress;
            this.total = total;
        }
    }

    public static class VideoDownloadExceptionEvent {
        public final String key;
        public final VideoCoreModel.Position position;
        public final Exception exception;

        public VideoDownloadExceptionEvent(String key, VideoCoreModel.Position position, Exception exception) {
            this.key = key;
            this.position = position;
            this.exception = exception;
        }
    }
}

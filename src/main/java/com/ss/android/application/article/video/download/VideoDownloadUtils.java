package com.ss.android.application.article.video.download;

import com.ss.android.videoCore.VideoCoreModel;

/**
 * Events of the video downloads that VideoDownloadManager runs.
 */
public class VideoDownloadUtils {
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

package com.ss.android.application.article.feed.holder.feed.venus;

/**
 * A feed row that shows a video's save (download) progress; the list pages hand it the progress
 * events of the row's video.
 */
public interface VenusVideoItem {
    /** progress 0 to 99 shows the saving state, 100 hides it. */
    void updateDownloadProgress(String key, int progress);
}

// Stands in for the vendor video core SDK's download progress event (not served by any registry):
// bytes written so far and the file's size, for the download named by key.
package com.ss.android.videoCore.event;

public class DownloadUpdateProgressEvent {
    private final String key;
    private final int progress;
    private final int total;

    public DownloadUpdateProgressEvent(String key, int progress, int total) {
        this.key = key;
        this.progress = progress;
        this.total = total;
    }

    public String getKey() {
        return key;
    }

    public String getVideoId() {
        return key;
    }

    public int getProgress() {
        return progress;
    }

    public int getTotal() {
        return total;
    }

    public int getDownloadedSize() {
        return progress;
    }

    public int getTotalSize() {
        return total;
    }

    public boolean isDownloading() {
        return progress < total;
    }

    /** The last event of a download: the item's saved state changes. */
    public boolean isRefresh() {
        return progress == total;
    }
}

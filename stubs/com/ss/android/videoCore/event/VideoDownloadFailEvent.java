// Stands in for the vendor video core SDK's event of a download that could not start (not served
// by any registry).
package com.ss.android.videoCore.event;

public class VideoDownloadFailEvent {
    public final String reason;

    public VideoDownloadFailEvent(String reason) {
        this.reason = reason;
    }
}

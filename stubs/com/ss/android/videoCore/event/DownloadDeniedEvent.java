// Stands in for the vendor video core SDK's event of a download the user or the system refused
// (not served by any registry).
package com.ss.android.videoCore.event;

public class DownloadDeniedEvent {
    public final String reason;

    public DownloadDeniedEvent(String reason) {
        this.reason = reason;
    }
}

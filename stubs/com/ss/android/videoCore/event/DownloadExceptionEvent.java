// Stands in for the vendor video core SDK's download failure event (not served by any registry).
package com.ss.android.videoCore.event;

import com.ss.android.videoCore.VideoCoreModel;

public class DownloadExceptionEvent {
    public final String key;
    public final VideoCoreModel.Position position;

    public DownloadExceptionEvent(String key, VideoCoreModel.Position position) {
        this.key = key;
        this.position = position;
    }
}

/* Stand-in for the vendor's uploader SDK (com.ss.ttuploader): the log of upload events, read out
 * into error reports. */
package com.ss.ttuploader;

import java.util.ArrayList;
import java.util.List;

public class UploadEventManager {
    public static final UploadEventManager instance = new UploadEventManager();

    private final List<String> imageEvents = new ArrayList<>();
    private final List<String> videoEvents = new ArrayList<>();

    synchronized void add(boolean image, String event) {
        (image ? imageEvents : videoEvents).add(event);
    }

    public synchronized String popAllImageEvents() {
        String s = imageEvents.toString();
        imageEvents.clear();
        return s;
    }

    public synchronized String popAllEvents() {
        String s = videoEvents.toString();
        videoEvents.clear();
        return s;
    }
}

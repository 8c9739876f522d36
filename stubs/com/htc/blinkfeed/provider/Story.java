// Stands in for the vendor launcher feed SDK: one story tile of the launcher's timeline.
package com.htc.blinkfeed.provider;

public final class Story {
    public final String id;
    public final String title;
    public final String source;
    public final String url;
    public final long timeMillis;

    public Story(String id, String title, String source, String url, long timeMillis) {
        this.id = id;
        this.title = title;
        this.source = source;
        this.url = url;
        this.timeMillis = timeMillis;
    }
}

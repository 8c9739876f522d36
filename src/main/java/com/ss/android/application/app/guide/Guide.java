package com.ss.android.application.app.guide;

/**
 * One guide queued by GuideManager: its key, the action that shows it and how long it stays (ms).
 * shownAt and expireAt are in seconds.
 */
public class Guide {
    private final String key;
    private final Runnable showAction;
    private final long duration;
    private long shownAt;

    public Guide(String key, Runnable showAction, long duration) {
        this.key = key;
        this.showAction = showAction;
        this.duration = duration;
    }

    public String getKey() {
        return key;
    }

    public Runnable getShowAction() {
        return showAction;
    }

    public long getDuration() {
        return duration;
    }

    public long getShownAt() {
        return shownAt;
    }

    public void setShownAt(long shownAt) {
        this.shownAt = shownAt;
    }

    public long getExpireAt() {
        return shownAt + duration / 1000;
    }
}

package com.bytedance.article.common.impression;

import android.os.SystemClock;

/** Time an area has been on screen: begin() and end() open and close a shown span. */
public class Impression {
    private final boolean enabled;
    private long shownAt = -1;
    private long total;

    Impression(boolean enabled) {
        this.enabled = enabled;
    }

    public void begin() {
        if (enabled && shownAt < 0) {
            shownAt = SystemClock.elapsedRealtime();
        }
    }

    public void end() {
        if (shownAt >= 0) {
            total += SystemClock.elapsedRealtime() - shownAt;
            shownAt = -1;
        }
    }

    /** Milliseconds shown so far, the open span included. */
    public long duration() {
        return total + (shownAt >= 0 ? SystemClock.elapsedRealtime() - shownAt : 0);
    }

    public static class ImpressionBuilder {
        private boolean enabled;

        public ImpressionBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Impression build() {
            return new Impression(enabled);
        }
    }
}

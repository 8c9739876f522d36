// Stands in for the vendor ad SDK's impression tracker (no registry serves the SDK): remembers
// whether the impression was tracked.
package com.bytedance.ad.symphony.tracker;

public class ImpressionTracker {
    private volatile boolean tracked;

    public boolean isTracked() {
        return tracked;
    }

    public void track() {
        tracked = true;
    }
}

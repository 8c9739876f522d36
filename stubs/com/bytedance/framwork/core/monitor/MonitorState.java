// Stands in for the performance-monitoring SDK's app state: whether the app is in the foreground.
package com.bytedance.framwork.core.monitor;

public final class MonitorState {
    private static volatile boolean sForeground = true;

    private MonitorState() {
    }

    public static void setForeground(boolean foreground) {
        sForeground = foreground;
    }

    public static boolean isForeground() {
        return sForeground;
    }
}

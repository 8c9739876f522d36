package com.ss.android.application.app.event;

/**
 * Asks the me tab guide to show (show true) or to go away.
 */
public class TabGuideEvent {
    public final boolean show;

    public TabGuideEvent(boolean show) {
        this.show = show;
    }
}

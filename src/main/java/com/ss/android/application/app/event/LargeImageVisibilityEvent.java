package com.ss.android.application.app.event;

/**
 * Posted on the default EventBus when the large image viewer is shown (visible true) or
 * dismissed (visible false).
 */
public class LargeImageVisibilityEvent {
    public final boolean visible;

    public LargeImageVisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}

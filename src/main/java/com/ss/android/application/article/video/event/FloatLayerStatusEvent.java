package com.ss.android.application.article.video.event;

/** A float layer over the feed changed: type 1 it closed (players resume), type 2 it opened (floating players pause). */
public class FloatLayerStatusEvent {
    private final int type;

    public FloatLayerStatusEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

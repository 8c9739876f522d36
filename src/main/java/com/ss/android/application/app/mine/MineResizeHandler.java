package com.ss.android.application.app.mine;

/** Posted when a setting that changes text size changes; type 1 is the font size. */
public class MineResizeHandler {
    private final int type;

    public MineResizeHandler(int type) {
        this.type = type;
    }

    /** Text laid out at the old size has to be measured again. */
    public boolean shouldResize() {
        return type == 1;
    }

    /** The width text takes changed (the font size, type 1): lines laid out before may now wrap differently. */
    public boolean isWidthChanged() {
        return type == 1;
    }
}

package com.ss.android.application.app.event;

/** Posted when the share dialog shows (show true) or goes away, so the feed's player can pause or play again. */
public class ShareDialogEvent {
    public final boolean show;

    public ShareDialogEvent(boolean show) {
        this.show = show;
    }
}

package com.ss.android.application.app.event;

/** Asks the feed's active player to pause (pause true) or to play again. */
public class VideoPlayPauseEvent {
    public final boolean pause;

    public VideoPlayPauseEvent(boolean pause) {
        this.pause = pause;
    }
}

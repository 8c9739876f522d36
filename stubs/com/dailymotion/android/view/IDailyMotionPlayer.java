// Stands in for the Dailymotion player SDK's player view (a repackaged build no registry serves).
// The real view plays through Dailymotion's web player; this stand-in loads nothing, so the
// listener never hears onVideoReady. It keeps the video, position, play and mute state it is
// told.
package com.dailymotion.android.view;

import android.content.Context;
import android.widget.FrameLayout;

public class IDailyMotionPlayer extends FrameLayout {
    private a_2 playerListener;
    private b_2 fullScreenListener;
    private String videoId;
    private long position;
    private boolean playing;
    private boolean muted;
    private boolean interceptEvent;

    public IDailyMotionPlayer(Context context) {
        super(context);
    }

    public void initialize() {
    }

    public void setPlayerListenner(a_2 listener) {
        this.playerListener = listener;
    }

    public void removeDailyMotionEventListener() {
        this.playerListener = null;
    }

    public void addFullScreenListener(b_2 listener) {
        this.fullScreenListener = listener;
    }

    public void removeFullScreenListener() {
        this.fullScreenListener = null;
    }

    public void loadVideo(String videoId, long startPosition) {
        this.videoId = videoId;
        this.position = startPosition;
        this.playing = false;
    }

    /** Whether the view keeps touch events from its parents (inline in a list). */
    public void ifInterceptEvent(boolean intercept) {
        this.interceptEvent = intercept;
    }

    public void play() {
        playing = videoId != null;
    }

    public void pause() {
        playing = false;
    }

    public void seek(long position) {
        this.position = position;
    }

    public long getPosition() {
        return position;
    }

    /** 0: the stand-in loads no video, so it knows no duration. */
    public long getDuration() {
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void mute() {
        muted = true;
    }

    public void unmute() {
        muted = false;
    }

    public void onResume() {
    }

    public void onPause() {
        playing = false;
    }

    public void exitFullScreen() {
    }

    public void release() {
        playing = false;
        videoId = null;
        position = 0;
    }
}

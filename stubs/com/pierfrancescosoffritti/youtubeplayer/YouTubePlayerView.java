// Stands in for the android-youtube-player library's player view (its old package is no longer
// served by any registry). The real view plays through the YouTube iframe page in a WebView; this
// stand-in loads no page, so onReady never fires. It keeps the video and state it is told and
// reports play/pause and fullscreen changes to its listeners.
package com.pierfrancescosoffritti.youtubeplayer;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.LinkedHashSet;
import java.util.Set;

public class YouTubePlayerView extends FrameLayout {
    private final Set<YouTubePlayerFullScreenListener> fullScreenListeners = new LinkedHashSet<>();
    private AbstractYouTubeListener listener;
    private String videoId;
    private float startSeconds;
    private boolean fullScreen;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public void initialize(AbstractYouTubeListener listener, boolean handleNetworkEvents) {
        this.listener = listener;
    }

    public void loadVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        this.startSeconds = startSeconds;
    }

    public void playVideo() {
        if (listener != null && videoId != null) {
            listener.onStateChange(1);
        }
    }

    public void pauseVideo() {
        if (listener != null && videoId != null) {
            listener.onStateChange(2);
        }
    }

    public void seekTo(int time) {
        startSeconds = time;
    }

    public boolean addFullScreenListener(YouTubePlayerFullScreenListener fullScreenListener) {
        return fullScreenListeners.add(fullScreenListener);
    }

    public boolean removeFullScreenListener(YouTubePlayerFullScreenListener fullScreenListener) {
        return fullScreenListeners.remove(fullScreenListener);
    }

    public void enterFullScreen() {
        fullScreen = true;
        for (YouTubePlayerFullScreenListener l : fullScreenListeners) {
            l.onYouTubePlayerEnterFullScreen(false);
        }
    }

    public void exitFullScreen() {
        fullScreen = false;
        for (YouTubePlayerFullScreenListener l : fullScreenListeners) {
            l.onYouTubePlayerExitFullScreen();
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }
}

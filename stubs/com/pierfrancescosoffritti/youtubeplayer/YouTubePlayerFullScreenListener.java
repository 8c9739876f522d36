// Stands in for the android-youtube-player library's fullscreen listener (its old package is no
// longer served by any registry).
package com.pierfrancescosoffritti.youtubeplayer;

public interface YouTubePlayerFullScreenListener {
    void onYouTubePlayerEnterFullScreen(boolean auto);

    void onYouTubePlayerExitFullScreen();
}

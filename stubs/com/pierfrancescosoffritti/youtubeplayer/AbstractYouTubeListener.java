// Stands in for the android-youtube-player library's listener base (its old package is no longer
// served by any registry): every callback is empty, a listener overrides the ones it needs.
package com.pierfrancescosoffritti.youtubeplayer;

public abstract class AbstractYouTubeListener {
    /** The player page is ready to take loadVideo. */
    public void onReady() {
    }

    /** -1 unstarted, 0 ended, 1 playing, 2 paused, 3 buffering, 5 cued. */
    public void onStateChange(int state) {
    }

    /** 2 invalid parameter, 5 HTML5 player error, 100 not found, 101/150 not embeddable. */
    public void onError(int error) {
    }

    public void onCurrentSecond(float second) {
    }

    public void onVideoDuration(float duration) {
    }
}

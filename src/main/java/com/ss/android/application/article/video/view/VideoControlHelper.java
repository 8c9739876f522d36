package com.ss.android.application.article.video.view;

import com.ss.android.article.whatshot.R;

/**
 * Sorts the ids of the video player's views that the player's click listeners receive: the ad's
 * action (download) button, the rest of the ad's complete layout, the play controls and the
 * switches that toggle a state (fullscreen, sound).
 */
public final class VideoControlHelper {
    private VideoControlHelper() {
    }

    public static boolean isDownloadButton(int id) {
        return id == R.id.complete_layout_button;
    }

    public static boolean isOtherAdArea(int id) {
        return id == R.id.complete_layout_bg || id == R.id.complete_layout_image
                || id == R.id.complete_layout_text;
    }

    public static boolean isPlayControl(int id) {
        return id == R.id.pause_video || id == R.id.replay_btn || id == R.id.complete_layout_replay;
    }

    public static boolean isToggleControl(int id) {
        return id == R.id.fullscreen_btn || id == R.id.sound_enable_normal_video;
    }
}

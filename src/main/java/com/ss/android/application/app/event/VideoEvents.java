package com.ss.android.application.app.event;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** Statistics events of the video player's controls. */
public class VideoEvents {
    /** The user sought forward or backward, by a swipe or the seek bar. */
    public static class Seek extends StatisticEvent {
        public Seek() {
            super("video_seek");
        }
    }

    /** The user turned the volume up or down by a swipe. */
    public static class VolumeChange extends StatisticEvent {
        public VolumeChange() {
            super("video_volume_change");
        }
    }

    /**
     * The values a control event carries (combined into Seek or VolumeChange): the direction
     * ("Forward"/"Backward", "Up"/"Down"), the play mode ("Fullscreen"/"Normal") and the control
     * used ("Gesture Recognizer"/"Play Control").
     */
    public static class VideoControl extends StatisticEvent {
        @SerializedName("direction")
        public String direction;
        @SerializedName("video_play_mode")
        public String mVideoPlayMode;
        @SerializedName("by")
        public String by;

        public VideoControl() {
            super("video_control");
        }
    }
}

package com.ss.android.application.article.video;

import com.ss.android.application.article.video.bitrate.BitrateInfo;

/**
 * Reads a stream's resolution from its label ("720p" gives 720) and holds whether a video plays
 * full screen.
 */
public class BitrateUtils {
    public static boolean isFullscreen;

    /** The number at the start of the stream's label; 0 when the label has none. */
    public static int getResolution(BitrateInfo info) {
        String text = info != null ? info.getText() : null;
        int value = 0;
        for (int i = 0; text != null && i < text.length() && Character.isDigit(text.charAt(i)); i++) {
            value = value * 10 + (text.charAt(i) - '0');
        }
        return value;
    }

    public static int getHeight(BitrateInfo info) {
        return getResolution(info);
    }
}

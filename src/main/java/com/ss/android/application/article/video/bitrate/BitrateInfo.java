package com.ss.android.application.article.video.bitrate;

/**
 * One stream of a video at a given bit rate.
 */
public interface BitrateInfo {
    int getBitRate();

    String getText();

    String getCodecType();

    String getFirstUrl();
}

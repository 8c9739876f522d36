package com.ss.android.application.article.video.bitrate;

import java.util.List;

/**
 * Gives the streams a video can be played from.
 */
public interface UrlProvider {
    List<? extends BitrateInfo> getBitrateInfos();
}

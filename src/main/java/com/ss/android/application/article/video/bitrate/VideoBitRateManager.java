package com.ss.android.application.article.video.bitrate;

import com.ss.android.application.article.video.BitrateUtils;

import java.util.List;

/**
 * Picks the stream a video plays at: the highest one not above the preferred height, else the
 * lowest.
 */
public class VideoBitRateManager {
    private static final VideoBitRateManager INSTANCE = new VideoBitRateManager();
    private static final int DEFAULT_HEIGHT = 480;

    private int preferredHeight = DEFAULT_HEIGHT;
    private boolean locked;

    public static VideoBitRateManager getInstance() {
        return INSTANCE;
    }

    public BitrateInfo getBitrateFor(UrlProvider provider) {
        List<? extends BitrateInfo> infos = provider != null ? provider.getBitrateInfos() : null;
        if (infos == null || infos.isEmpty()) {
            return null;
        }
        BitrateInfo best = null;
        BitrateInfo lowest = null;
        for (BitrateInfo info : infos) {
            int height = BitrateUtils.getHeight(info);
            if (height <= preferredHeight && (best == null || height > BitrateUtils.getHeight(best))) {
                best = info;
            }
            if (lowest == null || height < BitrateUtils.getHeight(lowest)) {
                lowest = info;
            }
        }
        return best != null ? best : lowest;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getDefaultHeight() {
        return preferredHeight;
    }
}

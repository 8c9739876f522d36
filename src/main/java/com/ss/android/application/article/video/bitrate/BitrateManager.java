package com.ss.android.application.article.video.bitrate;

import com.ss.android.application.article.video.BitrateUtils;
import com.ss.android.utils.kit.Logger;

import java.util.List;

/**
 * Picks the stream a video plays at. A resolution picked by hand wins; otherwise the highest
 * bitrate under the estimate, else the lowest stream. Each stall a player reports lowers the
 * estimate below the bitrate that stalled.
 */
public class BitrateManager {
    private static final BitrateManager INSTANCE = new BitrateManager();
    private static final int DEFAULT_HEIGHT = 480;

    private int manualResolution;
    private int estimatedBitrate = Integer.MAX_VALUE;

    public static BitrateManager getInstance() {
        return INSTANCE;
    }

    public synchronized BitrateInfo pickBitrate(UrlProvider provider) {
        List<? extends BitrateInfo> infos = provider != null ? provider.getBitrateInfos() : null;
        if (infos == null || infos.isEmpty()) {
            return null;
        }
        BitrateInfo best = null;
        BitrateInfo lowest = null;
        for (BitrateInfo info : infos) {
            boolean fits = manualResolution > 0 ? BitrateUtils.getResolution(info) <= manualResolution
                    : info.getBitRate() <= estimatedBitrate;
            if (fits && (best == null || info.getBitRate() > best.getBitRate())) {
                best = info;
            }
            if (lowest == null || info.getBitRate() < lowest.getBitRate()) {
                lowest = info;
            }
        }
        return best != null ? best : lowest;
    }

    /** The resolution picked by hand, shown on the player; 0 when none is. */
    public synchronized void setCurrentBitrate(int resolution) {
        manualResolution = resolution;
    }

    public synchronized int getManualResolution() {
        return manualResolution;
    }

    public synchronized int getEstimatedBitrate() {
        return estimatedBitrate;
    }

    /** Whether the stream in use is fixed (picked by hand) and shown as such. */
    public synchronized boolean isSetBitrateEnabled() {
        return manualResolution > 0;
    }

    public boolean isReportEnabled() {
        return true;
    }

    public boolean isResolutionShowEnabled() {
        return true;
    }

    public int getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }

    /** A player's load (1), error (2) or load end (0) at a stream. */
    public void reportBitrateEvent(String player, int type, BitrateInfo bitrate) {
        Logger.debug("BitRate", player + " event " + type + " at " + (bitrate != null ? bitrate.getBitRate() : 0));
    }

    /** A player stalled at a stream: the bandwidth is below its bitrate. */
    public synchronized void reportBufferStart(String player, int positionSec, int reason, int type, BitrateInfo bitrate) {
        Logger.debug("BitRate", player + " stalled at " + positionSec + "s, reason " + reason + ", type " + type);
        if (bitrate != null && bitrate.getBitRate() > 0) {
            estimatedBitrate = Math.min(estimatedBitrate, bitrate.getBitRate() - 1);
        }
    }

    public void removeRecord(String player) {
        Logger.debug("BitRate", player + " released");
    }
}

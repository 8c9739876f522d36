package com.ss.android.application.article.video;

import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.article.EventParamHelper;

/**
 * Playback statistics of one video, told by the players as the video loads, plays, buffers,
 * pauses, fails and is left. Each player names the calls it makes in its own words, so several
 * members below carry the same kind of report under different names. Positions are in seconds
 * and percents are 0 to 100.
 */
public interface MediaPlayerAdapter {
    // The play url.
    void setVideoUri(String uri);

    void setUrl(String url);

    void setVideoUrl(String url);

    // The host screen, the article and the statistic params the reports carry.
    void setLogContext(DetailCallback host, Article article, EventParamHelper logParams);

    void setLogCallback(DetailCallback host, Article article, EventParamHelper logParams);

    void setLogParams(DetailCallback host, Article article, EventParamHelper logParams);

    // Why playback started: playCompleted is false for a start by the user, with a null source.
    void setAutoPlay(boolean playCompleted, String playFrom);

    void setPlayTrigger(boolean auto, String playFrom);

    // The player or support type ("unsupport" when the player can't play the video).
    void setSupportType(String action);

    void setPlayerType(String type);

    void setPlayerType(int type);

    void reportUnsupported(String type);

    // Whether the video came from the cache ("hit", "miss", "unsupport").
    void setCacheStatus(String status);

    void setCacheState(String state);

    void setCacheInfo(boolean hitCache, int remainLength);

    void setDuration(long durationMs);

    void setReplayCount(int count);

    void setPlayPercent(int percent);

    void setExitPercent(int percent);

    void onLoadStart();

    void onVideoLoaded();

    void onPrepared();

    // The first frame, the first play of a controller.
    void onFirstFrame();

    void onFirstPlay();

    void onStart();

    void onPlay();

    void onPlaying();

    void showPlayingState();

    void onPause();

    void onPaused();

    void showPausedState();

    void onResume();

    void onReplay();

    void onComplete();

    void onPlayBreak();

    void onStall(int reason);

    void onStop(int reason);

    void onInterrupt(int reason);

    // A buffering start at a position, with its reason and the buffering type.
    void onBufferStart(int position, int reason, int type);

    void onBuffering(int position, int reason, int type);

    void onPlayStatistics(int watchedRatio, int mediaCount, int playCount);

    // The end of loading or buffering: 0 loaded, 1 left, 2 failed.
    void onLoadEnd(int result);

    void finishBuffering(int result);

    void onBufferEnd(int ms);

    void onLoadResult(boolean success, int duration);

    // An error: message, detail, position in seconds, and whether it came through the proxy.
    void reportError(String message, String detail, float position, boolean proxy);

    void onError(String message, String detail, float position, boolean proxy);

    void onVolumeAction(String params, String action, float volume, boolean isFullScreen);

    void reportProgress(int percent);

    void onWatchDuration(long watchedDuration);

    void onPlayEnd(int errorCode);

    // Leaving the video: with its progress, cancelled before the first frame, or aborted.
    void onLeave(int percent);

    void reportCancel();

    void onAbort();

    void onEnterFullscreen();

    void onExitFullscreen();
}

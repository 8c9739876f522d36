package com.ss.android.application.article.video;

import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.article.EventParamHelper;

/**
 * Tracker that ignores every callback. It fits wherever a MediaPlayerAdapter is required, but no
 * playback stats are recorded. Because the class is concrete, any method added to
 * MediaPlayerAdapter needs an empty override here.
 */
public class NoOpVideoListener implements MediaPlayerAdapter {
    private static final String TAG = "n";

    @Override
    public void setVideoUri(String uri) {

    }

    @Override
    public void setLogContext(DetailCallback host, Article article, EventParamHelper logParams) {

    }

    @Override
    public void setSupportType(String action) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {}

    @Override
    public void onComplete() {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onReplay() {

    }

    @Override
    public void onPlayBreak() {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onStall(int reason) {

    }

    @Override
    public void onStop(int reason) {

    }

    @Override
    public void onBufferEnd(int ms) {

    }

    @Override
    public void onInterrupt(int reason) {

    }

    @Override
    public void onWatchDuration(long watchedDuration) {

    }

    @Override
    public void onPlayEnd(int errorCode) {

    }

    @Override
    public void onLoadResult(boolean success, int duration) {

    }

    @Override
    public void onPlayStatistics(int watchedRatio, int mediaCount, int playCount) {

    }

    @Override
    public void setAutoPlay(boolean playCompleted, String playFrom) {

    }

    @Override
    public void onVolumeAction(String params, String action, float volume, boolean isFullScreen) {

    }

}

/*
 * Implements MediaPlayerAdapter with an empty body for every method. Each call therefore returns
 * without effect or stored state, in any order and with any arguments, including null.
 */
package com.ss.android.application.article.video;

import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.article.EventParamHelper;

/**
 * Holds no instance state, so calls made on one instance cannot affect each other or other
 * instances.
 */
public class NoOpVideoListener implements MediaPlayerAdapter {
    private static final String TAG = "n";

    @Override
    public void setVideoUri(String uri) {

    }

    /**
     * DailyMotionVideoPlayer.setLogCallback may pass a null statParams here. Nothing is kept
     * either way.
     */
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

    /**
     * loadVideo calls this right after setSupportType("unsupport"), and neither call records
     * anything.
     */
    @Override
    public void onLoadStart() {

    }

    @Override
    public void onReplay() {

    }

    /**
     * Reached from release when shouldReport is false. The break is dropped.
     */
    @Override
    public void onPlayBreak() {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onStall(int reason) {

    }

    /**
     * release calls this with 1 before onPlayEnd or onPlayBreak. No stats result from it.
     */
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

    /**
     * Receives the watch percentage from DailyMotionVideoPlayer.release, or -1 when duration was
     * 0, and ignores it.
     */
    @Override
    public void onPlayEnd(int errorCode) {

    }

    @Override
    public void onLoadResult(boolean success, int duration) {

    }

    @Override
    public void onPlayStatistics(int watchedRatio, int mediaCount, int playCount) {

    }

    /**
     * loadVideo passes true with a play-from tag such as "celldisplay", or false with null. Both
     * are ignored.
     */
    @Override
    public void setAutoPlay(boolean playCompleted, String playFrom) {

    }

    @Override
    public void onVolumeAction(String params, String action, float volume, boolean isFullScreen) {

    }

    @Override
    public void setUrl(String url) {

    }

    @Override
    public void setVideoUrl(String url) {

    }

    @Override
    public void setLogCallback(DetailCallback host, Article article, EventParamHelper logParams) {

    }

    @Override
    public void setLogParams(DetailCallback host, Article article, EventParamHelper logParams) {

    }

    @Override
    public void setPlayTrigger(boolean auto, String playFrom) {

    }

    /**
     * Both overloads, taking a String or an int, are empty, so either form is accepted and
     * dropped.
     */
    @Override
    public void setPlayerType(String type) {

    }

    @Override
    public void setPlayerType(int type) {

    }

    @Override
    public void reportUnsupported(String type) {

    }

    @Override
    public void setCacheStatus(String status) {

    }

    @Override
    public void setCacheState(String state) {

    }

    @Override
    public void setCacheInfo(boolean hitCache, int remainLength) {

    }

    @Override
    public void setDuration(long durationMs) {

    }

    @Override
    public void setReplayCount(int count) {

    }

    @Override
    public void setPlayPercent(int percent) {

    }

    @Override
    public void setExitPercent(int percent) {

    }

    @Override
    public void onVideoLoaded() {

    }

    @Override
    public void onFirstFrame() {

    }

    @Override
    public void onFirstPlay() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPlaying() {

    }

    @Override
    public void showPlayingState() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void showPausedState() {

    }

    @Override
    public void onBufferStart(int position, int reason, int type) {

    }

    @Override
    public void onBuffering(int position, int reason, int type) {

    }

    @Override
    public void onLoadEnd(int result) {

    }

    @Override
    public void finishBuffering(int result) {

    }

    @Override
    public void reportError(String message, String detail, float position, boolean proxy) {

    }

    @Override
    public void onError(String message, String detail, float position, boolean proxy) {

    }

    @Override
    public void reportProgress(int percent) {

    }

    @Override
    public void onLeave(int percent) {

    }

    @Override
    public void reportCancel() {

    }

    @Override
    public void onAbort() {

    }

    @Override
    public void onEnterFullscreen() {

    }

    @Override
    public void onExitFullscreen() {

    }

}

/*
 * Gathers the values the player reports into one ordered map that every event carries in full.
 * Flags make video_play and video_over go out once per play, while video_play_error goes out on
 * every error. onReplay clears the flags and the stall count so the next play reports both again.
 * Many interface methods only forward to another one or do nothing. Those that feed an event send
 * it as their side effect, with no separate flush call.
 */
package com.ss.android.application.article.video;

import android.content.Context;

import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The players' playback statistics (create gives one per played video). The values the player
 * tells are kept for the play; three events are sent: video_play when playback first starts,
 * video_play_error for each error and video_over when the play ends (the video completed, the
 * user left, cancelled or aborted it). Each carries the kept values and, once the host is known,
 * the host's statistic params, and goes through the host when there is one.
 */
public class VideoStatusFactory implements MediaPlayerAdapter {
    /**
     * The caller's application context, or null when none was given. It is used only to send
     * events directly when no host is available.
     */
    private final Context context;
    /**
     * Insertion-ordered, so events list keys in the order they were first put. A later put
     * replaces the value but keeps its place. Values are never removed, so a value set during one
     * play also appears in the events of a later replay.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();
    /**
     * Weakly held, so the host can be collected; after that, report falls back to StatisticManager
     * with the context.
     */
    private WeakReference<DetailCallback> hostRef;
    private Article article;
    private EventParamHelper logParams;
    /**
     * Set by the first start-type callback of a play, so later ones send nothing.
     */
    private boolean started;
    /**
     * Set by the first ending callback of a play, so later ones send nothing.
     */
    private boolean over;
    /**
     * Incremented by onStall, onBufferStart and onBuffering. It is copied into values only when
     * the play ends.
     */
    private int bufferCount;

    /** type, category and source: what the calling player plays and where it sits. */
    public static VideoStatusFactory create(Context context, String type, String category, String source) {
        return new VideoStatusFactory(context, type, category, source);
    }

    protected VideoStatusFactory(Context context, String type, String category, String source) {
        // A null context stays null rather than throwing.
        this.context = context != null ? context.getApplicationContext() : null;
        values.put("video_type", type);
        values.put("category_name", category);
        values.put("video_source", source);
    }

    public void setBitrate(int bitrate) {
        values.put("bitrate", bitrate);
    }

    private void report(String tag, Map<String, Object> extra) {
        // Each event starts from a copy-in of every kept value. The call's extra values are added
        // next, then the event is converted with logParams when those are set.
        StatisticEvent event = new StatisticEvent(tag).combineMap(values);
        if (extra != null) {
            event.combineMap(extra);
        }
        if (logParams != null) {
            event.toV3(logParams);
        }
        DetailCallback host = hostRef != null ? hostRef.get() : null;
        if (host != null) {
            // The article set with the log context rides along; it may be null.
            host.logEvent(event, article, null);
        } else {
            StatisticManager.sendEvent(context, event);
        }
    }

    private void start() {
        if (started) {
            return;
        }
        started = true;
        // For example, onFirstFrame followed by onPlaying sends exactly one video_play.
        report("video_play", null);
    }

    private void end(String reason) {
        if (over) {
            return;
        }
        over = true;
        // Stored in values, not in extra, so any video_play_error after the end also carries
        // buffer_count.
        values.put("buffer_count", bufferCount);
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("end_reason", reason);
        // For example, two onStall calls and then onComplete send video_over with buffer_count 2,
        // percent 100 and end_reason "complete". An onLeave that follows sends nothing.
        report("video_over", extra);
    }

    /**
     * Nothing guards this path, so each error call sends its own event, even after the play has
     * ended.
     */
    private void error(String message, String detail, float position, boolean proxy) {
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("error_message", message);
        extra.put("error_detail", detail);
        extra.put("position", position);
        // The proxy flag is sent as 1 or 0 rather than as a boolean.
        extra.put("from_proxy", proxy ? 1 : 0);
        report("video_play_error", extra);
    }

    @Override
    public void setVideoUri(String uri) {
        values.put("video_url", uri);
    }

    @Override
    public void setUrl(String url) {
        setVideoUri(url);
    }

    @Override
    public void setVideoUrl(String url) {
        setVideoUri(url);
    }

    @Override
    public void setLogContext(DetailCallback host, Article article, EventParamHelper logParams) {
        // A null host clears any earlier host, so later events go through StatisticManager.
        this.hostRef = host != null ? new WeakReference<>(host) : null;
        this.article = article;
        this.logParams = logParams;
    }

    @Override
    public void setLogCallback(DetailCallback host, Article article, EventParamHelper logParams) {
        setLogContext(host, article, logParams);
    }

    @Override
    public void setLogParams(DetailCallback host, Article article, EventParamHelper logParams) {
        setLogContext(host, article, logParams);
    }

    @Override
    public void setAutoPlay(boolean playCompleted, String playFrom) {
        // The boolean is sent as 1 for true and 0 for false.
        values.put("is_auto_play", playCompleted ? 1 : 0);
        values.put("play_from", playFrom);
    }

    @Override
    public void setPlayTrigger(boolean auto, String playFrom) {
        setAutoPlay(auto, playFrom);
    }

    @Override
    public void setSupportType(String action) {
        values.put("support_type", action);
    }

    @Override
    public void setPlayerType(String type) {
        values.put("player_type", type);
    }

    @Override
    public void setPlayerType(int type) {
        // Shares the key with the String overload, so the last call decides both the value and its
        // type.
        values.put("player_type", type);
    }

    @Override
    public void reportUnsupported(String type) {
        setSupportType(type);
    }

    @Override
    public void setCacheStatus(String status) {
        values.put("cache_status", status);
    }

    @Override
    public void setCacheState(String state) {
        setCacheStatus(state);
    }

    @Override
    public void setCacheInfo(boolean hitCache, int remainLength) {
        // The boolean is sent as 1 for true and 0 for false.
        values.put("hit_cache", hitCache ? 1 : 0);
        values.put("cache_remain_length", remainLength);
    }

    @Override
    public void setDuration(long durationMs) {
        values.put("duration", durationMs);
    }

    @Override
    public void setReplayCount(int count) {
        values.put("replay_count", count);
    }

    @Override
    public void setPlayPercent(int percent) {
        values.put("percent", percent);
    }

    @Override
    public void setExitPercent(int percent) {
        values.put("exit_percent", percent);
    }

    @Override
    public void onLoadStart() {
        // Wall-clock milliseconds at the moment loading began.
        values.put("load_start_time", System.currentTimeMillis());
    }

    @Override
    public void onVideoLoaded() {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onFirstFrame() {
        start();
    }

    @Override
    public void onFirstPlay() {
        start();
    }

    @Override
    public void onStart() {
        start();
    }

    @Override
    public void onPlay() {
        start();
    }

    @Override
    public void onPlaying() {
        start();
    }

    @Override
    public void showPlayingState() {
        start();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void showPausedState() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onReplay() {
        // Clearing both flags lets the replay send video_play and video_over again. Kept values
        // such as percent or exit_percent carry over until they are overwritten.
        over = false;
        started = false;
        bufferCount = 0;
    }

    @Override
    public void onComplete() {
        // Forced to 100 before ending, whatever percent was reported earlier.
        values.put("percent", 100);
        end("complete");
    }

    @Override
    public void onPlayBreak() {
        end("break");
    }

    @Override
    public void onStall(int reason) {
        // The reason is ignored; only the count is kept.
        bufferCount++;
    }

    @Override
    public void onStop(int reason) {
        end("stop");
    }

    @Override
    public void onInterrupt(int reason) {
        end("interrupt");
    }

    @Override
    public void onBufferStart(int position, int reason, int type) {
        bufferCount++;
    }

    @Override
    public void onBuffering(int position, int reason, int type) {
        onBufferStart(position, reason, type);
    }

    @Override
    public void onPlayStatistics(int watchedRatio, int mediaCount, int playCount) {
        // Only the watched ratio is kept, as the percent; the two counts are dropped.
        values.put("percent", watchedRatio);
    }

    @Override
    public void onLoadEnd(int result) {
        // Overwrites any earlier load_result, including the one from onLoadResult.
        values.put("load_result", result);
    }

    @Override
    public void finishBuffering(int result) {
        onLoadEnd(result);
    }

    @Override
    public void onBufferEnd(int ms) {
    }

    @Override
    public void onLoadResult(boolean success, int duration) {
        // Success is stored as 0 and failure as 2, in the same key onLoadEnd writes, so the later
        // of the two calls wins. The duration is ignored.
        values.put("load_result", success ? 0 : 2);
    }

    @Override
    public void reportError(String message, String detail, float position, boolean proxy) {
        error(message, detail, position, proxy);
    }

    @Override
    public void onError(String message, String detail, float position, boolean proxy) {
        error(message, detail, position, proxy);
    }

    @Override
    public void onVolumeAction(String params, String action, float volume, boolean isFullScreen) {
    }

    @Override
    public void reportProgress(int percent) {
        setPlayPercent(percent);
    }

    @Override
    public void onWatchDuration(long watchedDuration) {
        values.put("watch_duration", watchedDuration);
    }

    @Override
    public void onPlayEnd(int percent) {
        // The percent is stored before ending, so video_over carries it.
        setPlayPercent(percent);
        end("end");
    }

    @Override
    public void onLeave(int percent) {
        // Only exit_percent is set, so the event keeps whatever percent was last reported.
        setExitPercent(percent);
        end("leave");
    }

    @Override
    public void reportCancel() {
        end("cancel");
    }

    @Override
    public void onAbort() {
        end("abort");
    }

    @Override
    public void onEnterFullscreen() {
        // 1 while full screen and 0 after leaving it; the value is absent until either callback
        // runs.
        values.put("is_fullscreen", 1);
    }

    @Override
    public void onExitFullscreen() {
        values.put("is_fullscreen", 0);
    }
}

/*
 * Turns the player events of one ad video into ad events logged through AdActionLogger, and fires
 * the ad's tracking urls. Each event carries eventpos 2 for an alternate ad and 1 otherwise.
 * Percent, length and played time are read from the held VideoController, which onRelease drops,
 * so any event after that reports 0. hasOver links onComplete, onReplay and onRelease, so
 * play_break goes out only when the video has not completed since the last replay. A static
 * counter separately counts article video starts across the process.
 */
package com.ss.android.application.article.video;

import android.text.TextUtils;

import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.framework.adlog.AdActionLogger;
import com.ss.android.framework.retrofit.RetrofitApiClient;
import com.ss.android.network.threadpool.ThreadPoolTask;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports playback events and tracking urls for an ad video.
 */
public class VideoPlayTracker extends AbstractVideoListener {

    final static String TAG = "an";

    private boolean isAlternate;

    private boolean isPreload;

    /**
     * Read from the ad once at construction; stays null without an ad, so both track-url loops
     * send nothing.
     */
    private AdContract.VideoInfo videoInfo;

    private VideoController videoPlayer;

    private AdContract ad;

    /**
     * True after onComplete until onReplay; it stops onRelease from reporting play_break for a
     * finished video.
     */
    private boolean hasOver;

    /** Article videos started in this process (onVideoPlay). */
    private static final java.util.concurrent.atomic.AtomicInteger sPlayCount =
            new java.util.concurrent.atomic.AtomicInteger();

    /** Counts an article video that started playing; a null article is not counted. */
    public static void onVideoPlay(com.ss.android.application.article.article.Article article,
                                   android.content.Context context) {
        // A null article returns before the counter moves.
        if (article == null) {
            return;
        }
        // The atomic increment gives each concurrent start its own count.
        int count = sPlayCount.incrementAndGet();
        Logger.debug(TAG, "onVideoPlay " + article.mGroupId + " count " + count);
    }

    /** How many article videos started playing in this process. */
    public static int getPlayCount() {
        return sPlayCount.get();
    }


    public VideoPlayTracker(VideoController videoPlayer, AdContract ad,
                            boolean isPreload, boolean isAlternate) {
        this.videoPlayer = videoPlayer;
        this.ad = ad;
        this.isPreload = isPreload;
        this.isAlternate = isAlternate;
        // A null ad is accepted; report then drops every event and no track urls are sent.
        if (ad != null) {
            this.videoInfo = ad.getVideoInfo();
        }
    }

    private Map<String,Object> buildBaseParams() {
        Map<String,Object> params = new HashMap<>();
        // Every event starts from this map, so each one carries eventpos.
        params.put("eventpos", isAlternate ? 2 : 1);
        return params;
    }

    private void report(String tag, Map<String, Object> params) {
        // With no ad, the event is dropped after the caller has already built its parameters.
        if (ad == null) {
            return;
        }
        AdActionLogger.onAdEvent(ad.createEventWithTag(tag, params));
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onPlaying");
        Map<String,Object> params = buildBaseParams();
        params.put("percent", getPercent());
        params.put("video_length", getVideoLength());
        report("play_continue", params);
    }


    @Override
    public void onComplete() {
        // Set before reporting so a later onRelease does not also send play_break for a
        // finished video.
        hasOver = true;
        Logger.debug(TAG, "onVideoOver");
        Map<String,Object> params = buildBaseParams();
        params.put("percent", 100);
        params.put("video_length", getVideoLength());
        params.put("duration", getVideoLength());
        report("play_over", params);
        sendPlayOverTracks();
    }

    private void sendPlayTracks() {
        if(videoInfo != null && videoInfo.mPlayTrackUrlList != null) {
            for (String url :videoInfo.mPlayTrackUrlList) {
                sendTrackUrl(url);
            }
        }
    }

    private void sendPlayOverTracks() {
        if(videoInfo != null && videoInfo.mPlayOverTrackUrlList != null) {
            for (String url : videoInfo.mPlayOverTrackUrlList) {
                sendTrackUrl(url);
            }
        }
    }

    private void sendTrackUrl(String url) {
        // Null or empty urls are skipped.
        if(TextUtils.isEmpty(url)){
            return;
        }

        // The HEAD request runs on a thread-pool task, off the calling thread; failures are logged
        // there and never reach the caller.
        new ThreadPoolTask() {
            @Override
            public void run() {
                try {
                    RetrofitApiClient.getInstance().headWithoutParam(url);
                    Logger.debug(TAG, "sendHttpRequest, url-->" + url);
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
            }
        }.execute();
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "onVideoPause");
        Map<String,Object> params = buildBaseParams();
        params.put("percent", getPercent());
        params.put("video_length", getVideoLength());
        params.put("duration", getPlayedDuration());
        report("play_pause", params);
    }

    @Override
    public void onSeek() {
        Logger.debug(TAG, "onDragBar");
        Map<String,Object> params = buildBaseParams();
        params.put("percent", getPercent());
        params.put("video_length", getVideoLength());
        report("drag_bar", params);
    }

    @Override
    public void onRelease() {
        if (!hasOver) {
            Logger.debug(TAG, "onVideoBreak");
            Map<String,Object> params = buildBaseParams();
            params.put("percent", getPercent());
            params.put("video_length", getVideoLength());
            params.put("duration", getPlayedDuration());
            report("play_break", params);
        }
        // Cleared after the break report so that report can still read position and length; later
        // events then report 0 for both.
        videoPlayer = null;
    }


    @Override
    public void onReplay() {
        // Cleared first, so a stop after a replay reports play_break again.
        hasOver = false;
        Logger.debug(TAG, "onReplay");
        Map<String,Object> params = buildBaseParams();
        params.put("vocal", 1);
        report("replay",params);
        // Replay fires the play track urls; completion fires the play-over urls instead.
        sendPlayTracks();
    }

    private long getPlayedDuration() {
        if (videoPlayer == null) {
            return 0L;
        }

        return videoPlayer.getCurrentPosition();
    }

    private long getVideoLength() {
        if (videoPlayer == null) {
            return 0L;
        }
        return videoPlayer.getDuration();
    }

    private long getPercent() {
        long videoLength = getVideoLength();
        // A zero or negative length returns 0, which also avoids dividing by zero.
        if (videoLength <= 0L) {
            return 0L;
        }
        // Multiplying before dividing keeps whole percents under integer division. A position of
        // 15000 of 60000 gives 1500000 / 60000 = 25, and 59999 of 60000 truncates to 99.
        return getPlayedDuration() * 100 / videoLength;
    }
}

/*
 * Plays a video ad automatically, with sound, inside the ad view's pin view, and turns player
 * progress into a whole-second countdown. The countdown goes to the ad view, when it supports one,
 * and to an outside listener. When playback completes, the view reports the detail-back event and
 * then destroys and detaches itself. Host resume and pause are forwarded to the player that
 * playVideo created.
 */
package com.ss.android.application.article.ad.view.compound;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.application.article.ad.model.EmbeddedNativeAd;
import com.ss.android.application.article.ad.view.compound.listener.CountdownListener;
import com.ss.android.application.article.ad.view.symphony.classic.videoend.VideoEndListener;
import com.ss.android.application.article.video.VideoController;
import com.ss.android.utils.kit.Logger;

/**
 * 视频广告视图，播放视频并显示倒计时。
 */
public class VideoAdView extends CommonAdView {
    /**
     * Remaining whole seconds last shown. Zero means not yet started, so the next progress call
     * resets it to the duration in whole seconds.
     */
    public long playedSeconds;
    private CountdownListener timerListener;

    public VideoAdView(Context context, CountdownListener timerListener) {
        super(context);
        this.timerListener = timerListener;
    }

    public void tryPlayVideo() {
        // Plays nothing until doBindAd has built an ad view for a bound video ad that has a pin
        // view.
        if (ad == null || adView == null || !ad.isVideoAdBound() || adView.getPinView() == null) {
            return;
        }

        final AdContract contract = ad.getInHouseAd();

        Logger.debug(TAG, "tryPlayTTVideo");
        // Starts with isPlaying true and unmuted, so root, toggle and play-control clicks all open
        // the ad target.
        playVideo(adView.getPinView(), contract, true, false, false, new VideoController.VideoCallback() {
            @Override
            public void onRenderStart() {
            }

            @Override
            public void onProgress(long currentPlayPosition, long duration) {
                VideoAdView.this.onVideoProgress(currentPlayPosition, duration);
            }

            @Override
            public void onCompleted() {
                VideoAdView.this.reportAdEvent();
                VideoAdView.this.dismiss();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(final View v) {
                handleAdClick(contract);
            }
        }, new OnClickListener() {
            @Override
            public void onClick(final View v) {
                handleAdClick(contract);
            }
        }, new OnClickListener() {
            @Override
            public void onClick(final View v) {
                handleAdClick(contract);
            }
        });
    }

    /**
     * The countdown advances only when the remaining whole seconds drop. E.g. with a 15500 ms
     * duration the first call sets 15. At 500 ms played, 15000/1000 is 15, so nothing happens. At
     * 1200 ms played, 14 is shown. Zero is stored but never shown.
     */
    void onVideoProgress(long playedMillis, long duration) {
        if (playedSeconds == 0) {
            playedSeconds = duration / 1000;
        }

        long seconds = (duration - playedMillis) / 1000;
        if (seconds < playedSeconds) {
            Logger.debug(TAG, "handleVideoProgressChanged, seconds-->" + seconds);
            playedSeconds = seconds;
            if (seconds > 0) {
                showCountdown(seconds);
            }
        }
    }

    /**
     * Releases resources through destroy before detaching; a view without a ViewGroup parent is
     * only destroyed.
     */
    public void dismiss() {
        destroy();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected String getEventTag() {
        // Embedded ads report under their own scene instead of the default tag.
        if (ad instanceof EmbeddedNativeAd) {
            return ((EmbeddedNativeAd) ad).adScene;
        }
        return super.getEventTag();
    }

    /**
     * The listener receives milliseconds, so 12 seconds is passed as 12000.
     */
    public void showCountdown(long seconds) {
        // countdown timer
        Logger.debug(TAG, "showCountdownTimer, seconds-->" + seconds);
        if (adView instanceof VideoEndListener) {
            ((VideoEndListener) adView).updateCountdown(seconds);
        }
        if (timerListener != null) {
            timerListener.onCountdown(seconds * 1000);
        }
    }

    /**
     * Only ad views implementing VideoEndListener react; others ignore the call.
     */
    public void setCountdownVisible(boolean visible) {
        if (adView instanceof VideoEndListener) {
            ((VideoEndListener) adView).setCloseVisible(visible);
        }
    }

    /**
     * Does nothing before playVideo has created a player.
     */
    public void resumeVideo() {
        if (videoPlayer != null) {
            videoPlayer.onHostResume(context);
        }
    }

    public void pauseVideo() {
        if (videoPlayer != null) {
            videoPlayer.onHostPause(context);
        }
    }
}

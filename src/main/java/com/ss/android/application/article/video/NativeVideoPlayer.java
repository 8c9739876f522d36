/*
 * Drives a VideoView through the base player's state numbers: loadVideo creates the view, adds it
 * to the bound layout and gives it a path once VideoUrlResolver delivers a URL, and the view's
 * listeners move playState on prepare, completion and error. play, pause and the host callbacks
 * touch the view only in states that allow it; otherwise play just sets autoPlayFlag, which the
 * prepare listener acts on. The current videoView marks the current load: release or a new load
 * replaces it, and resolver results for an older view are dropped.
 */
package com.ss.android.application.article.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.video.resolve.VideoUrlResolver;
import com.ss.android.utils.kit.Logger;

/**
 * Plays an article's video with the platform player (a VideoView added to the bound layout).
 * States follow ArticleVideoManager: 1 loading, 3 prepared, 4 playing, 6 paused, 7 finished,
 * -1 error, 0 released.
 */
public class NativeVideoPlayer extends LayoutVideoPlayer {
    private static final String TAG = "NativeVideoPlayer";

    private VideoView videoView;
    private boolean muted;
    private MediaPlayer mediaPlayer;

    /**
     * Resolves the play URL and starts it in a new VideoView of the given height (the layout's
     * whole height when not positive). Without a bound layout nothing is loaded.
     */
    @Override
    public void loadVideo(Article article, int displayType, int videoHeight, boolean autoPlay,
                          VideoController.VideoLayoutInfo layoutInfo) {
        if (container == null || article == null) {
            return;
        }
        startLoading(article, displayType, autoPlay);
        playState = 1;
        videoView = new VideoView(container.getContext());
        videoView.setOnPreparedListener(mp -> {
            playState = 3;
            mediaPlayer = mp;
            // The mute choice may come before preparation, so it is applied here once the
            // MediaPlayer exists.
            mp.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
            if (autoPlayFlag) {
                play();
            }
        });
        videoView.setOnCompletionListener(mp -> playState = 7);
        videoView.setOnErrorListener((mp, what, extra) -> {
            Logger.debug(TAG, "error " + what + "," + extra);
            playState = -1;
            // Returning true marks the error handled, so VideoView shows no error dialog of its
            // own.
            return true;
        });
        addToLayout(videoView, videoHeight);
        final VideoView target = videoView;
        VideoUrlResolver.resolve(article).subscribe(url -> {
            // Drops the URL if the player was released (videoView null) or a newer loadVideo
            // replaced the view meanwhile.
            if (target == videoView) {
                target.setVideoPath(url);
            }
        }, error -> {
            if (target == videoView) {
                playState = -1;
            }
        });
    }

    @Override
    public void play() {
        // Before preparation this only sets autoPlayFlag, and the prepared listener then calls
        // play again.
        if (videoView != null && (playState == 3 || playState == 6 || playState == 7)) {
            videoView.start();
            playState = 4;
        } else {
            autoPlayFlag = true;
        }
    }

    @Override
    public void pause() {
        // Cleared first so a video still preparing does not start once prepared.
        autoPlayFlag = false;
        if (videoView != null && playState == 4) {
            videoView.pause();
            playState = 6;
        }
    }

    @Override
    public void seekTo(long position) {
        if (videoView != null) {
            videoView.seekTo((int) position);
        }
    }

    /**
     * Stops playback and removes the player's view. Returns whether a video was loaded.
     */
    @Override
    public boolean release(boolean isBusinessRequest) {
        if (videoView == null) {
            return false;
        }
        videoView.stopPlayback();
        if (videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        // Nulling the view also makes a pending resolver result for it be ignored.
        videoView = null;
        mediaPlayer = null;
        playState = 0;
        return true;
    }

    @Override
    public void setMuted(boolean isMuted) {
        muted = isMuted;
        // mediaPlayer is only set once prepared; until then the flag is kept and applied at
        // preparation.
        if (videoView != null && mediaPlayer != null) {
            try {
                mediaPlayer.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
            } catch (IllegalStateException e) {
                Logger.debug(TAG, "setVolume " + e.getMessage());
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    @Override
    public void onHostPause(Context context) {
        if (isHostActivity(context)) {
            pause();
        }
    }

    @Override
    public void onHostResume(Context context) {
        // Resumes only a paused video, which onHostPause leaves in state 6 if it was playing.
        if (isHostActivity(context) && playState == 6) {
            play();
        }
    }

    @Override
    public long getCurrentPosition() {
        return videoView == null ? 0 : videoView.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        // VideoView reports -1 while the duration is unknown; this reports 0 instead.
        return videoView == null ? 0 : Math.max(0, videoView.getDuration());
    }
}

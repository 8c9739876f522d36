/*
 * Holds the state that VideoController implementations share: host activity, article, item key,
 * play state, display type, full-screen flag and event parameters. The simple query methods answer
 * from that state. Every playback operation here has an empty body or returns a neutral value
 * (false, 0 or null), so a subclass must override the ones it supports. Subclasses write the
 * protected fields directly, and the queries here only read them.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.article.EventParamHelper;

import java.lang.ref.WeakReference;

/**
 * Base implementation for VideoController
 */
public abstract class BaseVideoController implements VideoController {
    /**
     * Held weakly so that a controller which outlives its screen does not keep the activity alive.
     * isHostActivity treats a cleared reference as no match.
     */
    protected WeakReference<Activity> activityRef;
    protected Article article;
    protected String itemKey;
    /**
     * Play state code: isInitialState checks for 0 and isFinishedState checks for 7; subclasses
     * assign the other values.
     */
    protected int playState = 0;
    protected EventParamHelper eventParams = null;
    protected boolean fullScreen = false;
    /**
     * -1 until a subclass assigns a display type.
     */
    protected int displayType = -1;
    protected boolean autoPlayFlag = false;

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public Article getArticle() {
        return article;
    }

    /**
     * 获得播放器类型
     */
    @Override
    public int getDisplayType() {
        return displayType;
    }

    /**
     * 是否播放器为空状态
     */
    @Override
    public boolean isInitialState() {
        return playState == 0;
    }

    /**
     * 是否播放器播放完状态
     */
    @Override
    public boolean isFinishedState() {
        return playState == 7;
    }

    /**
     * Compares by identity, so only the exact activity instance held in activityRef matches. A
     * missing or collected reference always gives false.
     */
    @Override
    public boolean isHostActivity(Context activity) {
        Activity target = null;
        if (activityRef != null) {
            target = activityRef.get();
        }
        return target != null && (target == activity);
    }

    @Override
    public EventParamHelper getEventParams() {
        return eventParams;
    }

    /**
     * Fixed defaults: full screen is not allowed and the display mode is 2, unless a subclass
     * overrides them.
     */
    public boolean isFullScreenAllowed() {
        return false;
    }

    public int getDisplayMode() {
        return 2;
    }

    @Override
    public void resize(int w, int h, boolean animation) {
    }

    @Override
    public void seekTo(long position) {
    }

    @Override
    public void onHostResume(Context context) {

    }

    @Override
    public void bindLayout(ViewGroup layout) {
    }

    @Override
    public void init(FragmentActivity activity, VideoLaunchParams launchParams) {
    }

    @Override
    public void setLogCallback(DetailCallback ctrlCallback, Article article) {
    }

    @Override
    public void loadAd(AdContract funnyAd, boolean gif, boolean autoPlay, int displayType, int videoHeight) {
    }

    @Override
    public void loadVideo(Article article, int displayType, int videoHeight, boolean autoPlay,
                          VideoController.VideoLayoutInfo layoutInfo) {
    }

    @Override
    public void setCallback(VideoController.VideoCallback callback) {
    }

    /**
     * Reports false unless a subclass overrides it.
     */
    @Override
    public boolean release(boolean isBusinessRequest) {
        return false;
    }

    @Override
    public void onHostPause(Context context) {

    }

    @Override
    public void setMuted(boolean isMuted) {
    }

    /**
     * Returns null here, so a subclass that does not override this exposes no RenderView.
     */
    @Override
    public RenderView getPlaybackInfo() {
        return null;
    }

    @Override
    public void play() {
    }

    @Override
    public void pause() {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public String getItemId() {
        return null;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public boolean isTransitioning() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void clearTransition() {
    }
}

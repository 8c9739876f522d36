/*
 * Forwards almost every VideoController call to a wrapped player, so a subclass can override a few
 * methods and inherit the rest. When no player is given, it falls back to a
 * DefaultVideoController. The only state it keeps itself is the wrapped player and a weak
 * reference to the host activity captured in init. Fields inherited from BaseVideoController are
 * never updated here. Queries such as isFullScreen, getArticle and isHostActivity read the wrapped
 * player instead.
 */
package com.ss.android.application.article.video;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.article.EventParamHelper;

import java.lang.ref.WeakReference;

/**
 * Delegating class for BaseVideoController. Override this class to create extended Video Controller
 */
public abstract class DelegatingVideoController extends BaseVideoController {
    /**
     * Set only by init. getActivity returns null before init and after the activity has been
     * collected.
     */
    private WeakReference<FragmentActivity> hostActivityRef;
    /**
     * The delegate that the forwarding methods call. The constructor makes it non-null, but
     * setPlayer can replace it with any value, including null.
     */
    private VideoController player;

    /**
     * A null videoPlayer is replaced by a new DefaultVideoController, so forwarding calls made
     * right after construction never dereference null.
     */
    public DelegatingVideoController(VideoController videoPlayer) {
        this.player = videoPlayer;
        if (player == null) {
            this.player = new DefaultVideoController();
        }
    }

    protected VideoController getPlayer() {
        return player;
    }

    /**
     * Swaps the delegate without re-running init, bindLayout or setCallback on the new one. After
     * a swap mid-session, those calls have to be repeated for the new player to be set up.
     */
    protected void setPlayer(VideoController player) {
        this.player = player;
    }

    protected FragmentActivity getActivity() {
        return hostActivityRef == null ? null : hostActivityRef.get();
    }

    /**
     * The wrapped player is initialised before the host reference is stored. If player.init
     * throws, getActivity still reports the previous activity, or null.
     */
    @Override
    public void init(FragmentActivity activity, VideoLaunchParams launchParams) {
        player.init(activity, launchParams);
        hostActivityRef = new WeakReference<FragmentActivity>(activity);
    }

    @Override
    public void setCallback(VideoController.VideoCallback callback) {
        player.setCallback(callback);
    }

    @Override
    public void bindLayout(ViewGroup layout) {
        player.bindLayout(layout);
    }

    @Override
    public RenderView getPlaybackInfo() {
        return player.getPlaybackInfo();
    }

    @Override
    public void loadVideo(Article article, int displayType, int videoHeight, boolean autoPlay,
                          VideoController.VideoLayoutInfo layoutInfo) {
        player.loadVideo(article, displayType, videoHeight, autoPlay, layoutInfo);
    }

    @Override
    public void loadAd(AdContract funnyAd, boolean gif, boolean autoPlay, int displayType, int videoHeight) {
        player.loadAd(funnyAd, gif, autoPlay, displayType, videoHeight);
    }

    @Override
    public void play() {
        player.play();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public boolean release(boolean isBusinessRequest) {
        return player.release(isBusinessRequest);
    }

    @Override
    public void seekTo(long position) {
        player.seekTo(position);
    }

    @Override
    public void setLogCallback(DetailCallback ctrlCallback, Article article) {
        player.setLogCallback(ctrlCallback, article);
    }

    @Override
    public boolean isFullScreen() {
        return player.isFullScreen();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public Article getArticle() {
        return player.getArticle();
    }

    @Override
    public String getItemId() {
        return player.getItemId();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void onHostResume(Context context) {
        player.onHostResume(context);
    }

    @Override
    public void onHostPause(Context context) {
        player.onHostPause(context);
    }

    @Override
    public boolean onBackPressed() {
        return player.onBackPressed();
    }

    @Override
    public int getDisplayType() {
        return player.getDisplayType();
    }

    @Override
    public boolean isInitialState() {
        return player.isInitialState();
    }

    @Override
    public boolean isFinishedState() {
        return player.isFinishedState();
    }

    @Override
    public boolean isTransitioning() {
        return player.isTransitioning();
    }

    @Override
    public void clearTransition() {
        player.clearTransition();
    }

    @Override
    public void resize(int w, int h, boolean animation) {
        player.resize(w, h, animation);
    }

    /**
     * Delegates instead of using the inherited activityRef, which this class never sets.
     */
    @Override
    public boolean isHostActivity(Context context) {
        return player.isHostActivity(context);
    }

    /**
     * Public counterpart of getPlayer, returning the same delegate.
     */
    public VideoController getPlayerInstance() {
        return player;
    }

    /**
     * The only forwarding method that checks for a null player, which can happen only after
     * setPlayer(null).
     */
    @Override
    public EventParamHelper getEventParams() {
        return player != null ? player.getEventParams() : null;
    }
}

/*
 * The launch values are kept as public fields, and the Builder fills them. Many setters are
 * aliases that call one another, and several setters write the same value into two or more fields.
 * For example, setRootView(v) sets container, normalContainer and fragmentContainer to v. The
 * Builder returns the single instance it filled, so a setter called after build still changes the
 * object that build returned. Fields that no setter writes keep their initial values: null, 0,
 * false, -1 for startPlayMode, or true for the four flags set to true.
 */
package com.ss.android.application.article.video;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ss.android.application.article.ad.view.compound.callback.AdVideoCallback;

/**
 * What a screen hands a {@link VideoController} in init: where the video goes, how it plays and
 * how it is logged. The players read some values under names of their own; the builder sets each
 * of them.
 */
public class VideoLaunchParams {
    /** Inline container; YouTube's players show full screen in it. */
    public ViewGroup container;
    /**
     * Always equal to container after setContainer or setRootView; no setter writes it alone.
     */
    public ViewGroup normalContainer;
    /**
     * Mirrors container, like normalContainer.
     */
    public ViewGroup fragmentContainer;
    /**
     * Set by setFullScreenContainer and its alias setParentContainer; it stays null unless one of
     * them is called.
     */
    public ViewGroup fullscreenContainer;
    /** The inline layout the YouTube players bind to. */
    public ViewGroup layout;
    /**
     * Written only by setActionContainer.
     */
    public View coverView;
    /**
     * Always the same view as coverView, because setPlayIconView writes both.
     */
    public View placeholderView;
    /**
     * Written by setTitleView and its alias setAnchorView.
     */
    public View anchorView;
    public Fragment parentFragment;
    /**
     * Written by setMode, setType, setScene, setPosition and setPlayerType alike, so whichever of
     * them runs last decides the value.
     */
    public int displayType;
    public int renderFlags;
    /**
     * Boxed so that "not given" can be told apart from 0; it stays null unless setCardType is
     * called.
     */
    public Integer cardType;

    /** Log values: the video's type (or the event tag), its site (or label) and its category. */
    public String playerType;
    /**
     * itemKey, videoSource and eventTag always hold the same string as playerType.
     */
    public String itemKey;
    public String videoSource;
    public String eventTag;
    public String logSource;
    /**
     * statusParams, extra, placeHolder and eventLabel always hold the same string as logSource
     * (the second argument of setVideoInfo).
     */
    public String statusParams;
    public String extra;
    public String placeHolder;
    public String eventLabel;
    public String category;
    /**
     * source and eventType always hold the same string as category.
     */
    public String source;
    public String eventType;

    /**
     * playerListener and viewConfig always hold the same listener as fullscreenCallback, all set
     * in one call.
     */
    public VideoController.PlayerListener fullscreenCallback;
    public VideoController.PlayerListener playerListener;
    public VideoController.PlayerListener viewConfig;
    public VideoController.PlayerClickListenerBase videoListener;
    /**
     * The same object as videoListener; setClickListener and setPlayerClickListener write both.
     */
    public VideoController.PlayerClickListenerBase clickListener;
    /**
     * The builder sets none of these three callbacks, so each stays null unless assigned directly
     * on the object.
     */
    public VideoController.CompletionCallback completionCallback;
    public AdVideoCallback adCallback;
    public AdVideoCallback adVideoCallback;

    /**
     * -1 is the initial value, and no builder setter changes it.
     */
    public int startPlayMode = -1;
    public long startPosition;
    public boolean fullScreen;
    public boolean orientationEnabled;
    public boolean muteOnLoad;
    public boolean soundIconEnabled;
    public boolean autoStart;
    public boolean loopPlayback;
    public boolean controlsEnabled;
    public boolean hideProgress;
    public boolean fullscreenControls;
    /**
     * disableDownloadCheck and skipCache are not set by the builder, so they stay false unless
     * assigned directly.
     */
    public boolean disableDownloadCheck;
    public boolean skipCache;
    /**
     * Starts true, and no setter writes it.
     */
    public boolean fullscreenSettingEnabled = true;
    /**
     * Starts true, and no setter writes it.
     */
    public boolean resumeFromCache = true;
    /**
     * completeLayoutBgClickable is set by no builder method.
     */
    public boolean completeLayoutBgClickable;
    public boolean showCompleteBtn;
    /**
     * Starts true; setShowClock is the only setter that writes it, so calling setShowClock(false)
     * is the only builder route to false.
     */
    public boolean titleVisible = true;
    public boolean closeVisible;
    /**
     * Starts true, and no setter writes it.
     */
    public boolean bottomBarVisible = true;
    /**
     * A count of seconds, written by setShowTime and setShowTitleTime; 0 when neither is called.
     */
    public int autoHideSeconds;
    /**
     * completeIconUrl is set by no builder method.
     */
    public String completeIconUrl;
    public String subtitle;

    public static class Builder {
        /**
         * Created once with the builder and handed out as is by build, so one Builder should
         * produce one set of params.
         */
        private final VideoLaunchParams params = new VideoLaunchParams();

        /**
         * Writes all three inline container fields at once, so they cannot disagree.
         */
        public Builder setContainer(ViewGroup container) {
            params.container = container;
            params.normalContainer = container;
            params.fragmentContainer = container;
            return this;
        }

        public Builder setRootView(ViewGroup rootView) {
            return setContainer(rootView);
        }

        public Builder setFullScreenContainer(ViewGroup container) {
            params.fullscreenContainer = container;
            return this;
        }

        public Builder setParentContainer(ViewGroup container) {
            return setFullScreenContainer(container);
        }

        public Builder setActionContainer(ViewGroup layout) {
            params.layout = layout;
            return this;
        }

        /**
         * The play icon fills both the cover and the placeholder roles.
         */
        public Builder setPlayIconView(View view) {
            params.coverView = view;
            params.placeholderView = view;
            return this;
        }

        public Builder setTitleView(View view) {
            params.anchorView = view;
            return this;
        }

        public Builder setAnchorView(View view) {
            return setTitleView(view);
        }

        public Builder setFragment(Fragment fragment) {
            params.parentFragment = fragment;
            return this;
        }

        public Builder setMode(int displayType) {
            params.displayType = displayType;
            return this;
        }

        public Builder setType(int displayType) {
            return setMode(displayType);
        }

        public Builder setScene(int displayType) {
            return setMode(displayType);
        }

        public Builder setPosition(int displayType) {
            return setMode(displayType);
        }

        public Builder setPlayerType(int displayType) {
            return setMode(displayType);
        }

        /**
         * Passing null leaves the card type unknown, as if the setter had not been called.
         */
        public Builder setCardType(Integer cardType) {
            params.cardType = cardType;
            return this;
        }

        /**
         * Spreads three strings over twelve fields. For example, setVideoInfo("video", "feed",
         * "hot") gives playerType, itemKey, videoSource and eventTag "video"; logSource,
         * statusParams, extra, placeHolder and eventLabel "feed"; and category, source and
         * eventType "hot".
         */
        public Builder setVideoInfo(String type, String site, String category) {
            params.playerType = type;
            params.itemKey = type;
            params.videoSource = type;
            params.eventTag = type;
            params.logSource = site;
            params.statusParams = site;
            params.extra = site;
            params.placeHolder = site;
            params.eventLabel = site;
            params.category = category;
            params.source = category;
            params.eventType = category;
            return this;
        }

        public Builder setSource(String type, String site, String category) {
            return setVideoInfo(type, site, category);
        }

        public Builder setVideoSource(String type, String site, String category) {
            return setVideoInfo(type, site, category);
        }

        /**
         * The tag lands where the type goes and the label where the site goes, so a log tag and a
         * video type cannot both be kept.
         */
        public Builder setLogInfo(String tag, String label, String category) {
            return setVideoInfo(tag, label, category);
        }

        public Builder setLogParams(String tag, String label, String category) {
            return setVideoInfo(tag, label, category);
        }

        /**
         * One listener serves as the full-screen callback, the player listener and the view
         * configuration.
         */
        public Builder setPlayerListener(VideoController.PlayerListener listener) {
            params.fullscreenCallback = listener;
            params.playerListener = listener;
            params.viewConfig = listener;
            return this;
        }

        public Builder setClickListener(VideoController.PlayerClickListenerBase listener) {
            params.videoListener = listener;
            params.clickListener = listener;
            return this;
        }

        public Builder setPlayerClickListener(VideoController.PlayerClickListenerBase listener) {
            return setClickListener(listener);
        }

        public Builder setLandscapeEnable(boolean enable) {
            params.orientationEnabled = enable;
            return this;
        }

        public Builder setStartPosition(long position) {
            params.startPosition = position;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            params.fullScreen = fullScreen;
            return this;
        }

        /**
         * Boolean.TRUE.equals treats null as false, so setSoundIconShow(null) hides the icon
         * instead of throwing on unboxing.
         */
        public Builder setSoundIconShow(Boolean show) {
            params.soundIconEnabled = Boolean.TRUE.equals(show);
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            params.autoStart = autoPlay;
            return this;
        }

        public Builder setLoop(boolean loop) {
            params.loopPlayback = loop;
            return this;
        }

        public Builder setLooping(boolean loop) {
            return setLoop(loop);
        }

        public Builder setMuted(boolean muted) {
            params.muteOnLoad = muted;
            return this;
        }

        public Builder setStartMuted(boolean muted) {
            return setMuted(muted);
        }

        /**
         * Despite the setter's name, this writes fullscreenControls.
         */
        public Builder setShowBackButton(boolean show) {
            params.fullscreenControls = show;
            return this;
        }

        public Builder setShowControls(boolean show) {
            params.controlsEnabled = show;
            return this;
        }

        /**
         * The flag is stored as given in hideProgress, so true means hide, unlike setShowControls,
         * which writes controlsEnabled.
         */
        public Builder setHideControls(boolean hide) {
            params.hideProgress = hide;
            return this;
        }

        public Builder setCloseable(boolean closeable) {
            params.closeVisible = closeable;
            return this;
        }

        public Builder setShowTime(int seconds) {
            params.autoHideSeconds = seconds;
            return this;
        }

        public Builder setShowTitleTime(int seconds) {
            return setShowTime(seconds);
        }

        public Builder setShowClock(boolean show) {
            params.titleVisible = show;
            return this;
        }

        /**
         * Writes showCompleteBtn; setShowOverlay writes the same flag.
         */
        public Builder setShowIcon(boolean show) {
            params.showCompleteBtn = show;
            return this;
        }

        public Builder setShowOverlay(boolean show) {
            return setShowIcon(show);
        }

        /**
         * Stored in subtitle; setSubtitle is an alias.
         */
        public Builder setCornerText(String text) {
            params.subtitle = text;
            return this;
        }

        public Builder setSubtitle(String text) {
            return setCornerText(text);
        }

        /**
         * Returns the same instance on every call, not a copy.
         */
        public VideoLaunchParams build() {
            return params;
        }
    }
}

/*
 * Hosts one native ad inside a frame layout. bindAd attaches statistics, asks the native ad
 * manager for a loaded model and, if one exists, calls doBindAd. doBindAd builds the ad view
 * through the factory, wires the dislike, close and video click listeners, hooks an impression
 * listener, and adds the result as a child. As an AdLoadListener, the view also retries doBindAd
 * from onLoadFinish when the finished URL matches the ad's first tracking URL. An optional
 * AdCallback hears about success or failure, and a submitted dislike collapses, destroys and
 * detaches the view.
 */
package com.ss.android.application.article.ad.view.compound;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.ad.symphony.listener.AdLoadListener;
import com.bytedance.ad.symphony.model.AdInfo;
import com.bytedance.ad.symphony.tracker.ImpressionTracker;
import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.app.mainpage.ContainerProvider;
import com.ss.android.application.article.ad.event.AdEventReporter;
import com.ss.android.application.article.ad.factory.AdViewFactory;
import com.ss.android.application.article.ad.factory.AdViewFactoryImpl;
import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.application.article.ad.model.NativeAd;
import com.ss.android.application.article.ad.symphony.AdSymphonyManager;
import com.ss.android.application.article.ad.symphony.NativeAdManager;
import com.ss.android.application.article.ad.view.AdClickHandler;
import com.ss.android.application.article.ad.view.AdClickListeners;
import com.ss.android.application.article.ad.view.AdView;
import com.ss.android.application.article.dislike.DislikeHelper;
import com.ss.android.application.article.dislike.dialog.DislikeDialogListener;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.article.video.VideoController;
import com.ss.android.application.article.video.VideoLaunchParams;
import com.ss.android.application.article.video.download.DownloadHelper;
import com.ss.android.application.article.video.view.VideoControlHelper;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.event.DislikeModels.DislikeOption;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.CollectionUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;

/**
 * 为广告创建视图。
 */
public class CommonAdView extends FrameLayout implements AdLoadListener {
    protected static final String TAG = "CommonAdView";

    protected Context context;
    /**
     * Set by playVideo. onAdReleased releases and clears it; destroy releases it but keeps the
     * reference.
     */
    protected VideoController videoPlayer;
    protected NativeAd ad;
    protected AdViewFactory adViewFactory;
    protected NativeAdManager adRegistry;
    protected AdClickListeners clickListeners;
    protected AdView adView;
    /**
     * Shared by the impression listener so the show event is reported only once, however many
     * impressions the ad reports.
     */
    protected ImpressionTracker visibilityTracker = new ImpressionTracker();

    /**
     * Set before the factory runs in doBindAd and never cleared, so any later doBindAd call on
     * this instance fails.
     */
    private boolean adLoaded;
    private ImageView divider;
    private View.OnClickListener closeClickListener;
    /**
     * Stored by bindAd; when it is null, notifyAdShown and notifyAdFailed do nothing.
     */
    private AdCallback callback;

    /**
     * Resolves the shared view factory, and the native ad manager for this context, once per view.
     */
    public CommonAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        adViewFactory = AdViewFactoryImpl.getInstance();
        adRegistry = AdSymphonyManager.getInstance(this.context).getNativeAdManager();
    }

    public CommonAdView(Context context) {
        this(context, null);
    }

    /**
     * Same as the four-argument form, with no AdCallback and isRemoveOnFailed true.
     */
    public boolean bindAd(NativeAd ad, DetailCallback callback) {
        return bindAd(ad, callback, null);
    }

    /**
     * Same as the four-argument form, with isRemoveOnFailed true.
     */
    public boolean bindAd(NativeAd ad, DetailCallback callback, AdCallback adCallback) {
        return bindAd(ad, callback, adCallback, true);
    }

    /**
     * Returns true only when the manager has a model for the ad and doBindAd succeeds. A null
     * model returns false without notifying the callback.
     */
    public boolean bindAd(NativeAd ad, DetailCallback callback,
            AdCallback adCallback, boolean isRemoveOnFailed) {
        if (ad == null || callback == null) {
            notifyAdFailed();
            return false;
        }

        this.callback = adCallback;
        this.ad = ad;
        // The detail callback supplies the event parameters the ad carries for its statistics.
        this.ad.setStatistic(callback.getEventParamHelper());

        com.bytedance.ad.symphony.a.b.d
                adModel = adRegistry.loadNativeAd(ad);
        if (adModel != null) {
            // The event tag comes from getEventTag, so subclasses control the tag used for
            // binding.
            ad.bindAd(adModel, getEventTag());
            ViewUtils.setSize(this, -3, -2);
            return doBindAd();
        }

        // pop out, or fail, return false
        if (isRemoveOnFailed || this.ad.shouldPopout) {
            adRegistry.removeListener(this);
        }
        return false;
    }

    public boolean doBindAd() {
        Logger.debug(TAG, "bindAd, doBindAd, mAdLoaded-->" + adLoaded);

        // not loaded and ad ready
        if (adLoaded || ad == null || !ad.isReady()) {
            notifyAdFailed();
            return false;
        }

        // The flag is set before the factory call, so a null adView from the factory still blocks
        // every later attempt.
        adLoaded = true;
        ViewUtils.setSize(this, -3, -2);
        adView = adViewFactory.createAdView(context, ad);
        if (adView == null) {
            Logger.warn(TAG, "adView == null, return");
            notifyAdFailed();
            return false;
        }

        View.OnClickListener videoClickListener = null;
        // Download preparation and the video click listener apply only to a bound video ad;
        // otherwise the video slot stays null.
        if (ad.isVideoAdBound()) {
            DownloadHelper.prepareDownload(context, ad.getInHouseAd());
            videoClickListener = this.videoClickListener;
        }
        // The first click slot is left null. setOnCloseClickListener must be called before this
        // point for the close listener to take effect.
        clickListeners = new AdClickListeners(
                null, dislikeListener, closeClickListener, videoClickListener);
        adView.setAdClickListeners(clickListeners);
        adView.setFromContext(new AdView.AdContext() {
        });

        // For in-house ads, the proxy contract gets a click handler tied to this context and ad.
        if (ad.isInHouseAdBound()) {
            ((AdContract) ad.getProxyAd()).setClickListener(new AdClickHandler(context, ad));
        }

        // Impression callback: the tracker lets the show report through only on the first
        // impression; ad clicks are ignored here.
        ad.setAdListener(new com.bytedance.ad.symphony.d.b.b_2() {
            @Override
            public void onAdImpression() {
                if (visibilityTracker != null && !visibilityTracker.isTracked()) {
                    visibilityTracker.track();

                    AdEventReporter.reportShow(context, ad);
                }
            }

            @Override
            public void onAdClicked() {
            }
        });

        adView.bindAd(ad);
        // Only AdView implementations that are Views are added as children; any other
        // implementation is bound but not attached, yet success is still reported.
        if (adView instanceof View) {
            addView((View) adView);
        }

        notifyAdShown();
        return true;
    }

    private void notifyAdShown() {
        if (callback != null) {
            callback.onAdShown();
        }
    }

    private void notifyAdFailed() {
        if (callback != null) {
            callback.onAdFailed();
        }
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        closeClickListener = listener;
    }

    /**
     * Only calls reportShow on the stored ad, and does nothing when no ad is stored.
     */
    public void pauseAd() {
        if (ad != null) {
            ad.reportShow();
        }
    }

    /** The page let the ad go (it left the screen for good): its video player is released. */
    public void onAdReleased() {
        if (videoPlayer != null) {
            videoPlayer.release(true);
            // Clearing the reference lets a repeated call or a later destroy skip a second
            // release.
            videoPlayer = null;
        }
    }

    public void reportAdEvent() {
        AdEventReporter.reportDetailBackFeed(context, ad);
    }

    /**
     * Sends the given playback progress with a close event for the stored ad.
     */
    public void reportPlayProgress(long progress) {
        AdEventReporter.reportClose(context, ad, progress);
    }

    /**
     * Counts as shown once the factory has returned a view in doBindAd.
     */
    private boolean isAdShown() {
        return adView != null;
    }

    @Override
    public void onLoadFinish(String url) {
        // A view that already holds an ad view ignores further load notifications.
        if (isAdShown()) {
            Logger.debug(TAG, "onLoadFinish, hasAdShown=true");
            return;
        }

        // No view is built for a host activity that is no longer alive.
        if (context instanceof AbsActivity && !((AbsActivity) context).isAlive()) {
            Logger.debug(TAG, "onLoadFinish, activity is not valid, return");
            return;
        }

        // The ad is bound only when the finished URL equals the ad's first tracking URL.
        if (!CollectionUtils.isEmpty(ad.trackUrls) && StringUtils.equal(ad.trackUrls.get(0), url)) {
            doBindAd();
        }
    }

    @Override
    public AdInfo getAdInfo() {
        return ad == null ? null : ad.adInfo;
    }

    /**
     * Unregisters from the manager, unbinds the ad view and releases any player; collapseAndRemove
     * and dismiss both rely on this before detaching.
     */
    public void destroy() {
        Logger.debug(TAG, "onDestroy");

        adRegistry.removeListener(this);
        if (adView != null) {
            adView.unbind(false);
        }
        closeClickListener = null;
        if (videoPlayer != null) {
            videoPlayer.release(true);
        }
    }

    /**
     * Shows or hides the bottom divider, creating it on first use.
     */
    public void setDividerVisible(boolean visible) {
        // The divider is created only on the first request to show it; a hide request before that
        // creates nothing.
        if (visible && divider == null) {
            divider = new SSImageView(context);
            // Full width, half a dp tall, pinned to the bottom edge.
            FrameLayout.LayoutParams
                    lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                      (int) ViewUtils.dpToPx(context, 0.5F),
                                                      Gravity.BOTTOM);
            divider.setLayoutParams(lp);
            divider.setImageResource(R.color.divider);
            addView(divider, lp);
        }
        ViewUtils.setVisibility(divider, visible ? VISIBLE : GONE);
    }

    private OnClickListener dislikeListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            handleDislike();
        }
    };

    /**
     * Does nothing for ads without an in-house contract; otherwise the dislike-shown event is
     * reported before the dialog opens.
     */
    private void handleDislike() {
        if (ad.getInHouseAd() == null) {
            return;
        }
        DislikeHelper.getInstance().reportAdDislikeShown(ad.getInHouseAd(), context);
        showDislikeDialog();
    }

    private void showDislikeDialog() {
        // The dialog needs an Activity context; in any other context the shown event is still
        // reported but no dialog appears.
        if (context instanceof Activity && ad.getInHouseAd() != null) {
            DislikeHelper.getInstance()
                    .showDislikeDialog((Activity) context, ad.getInHouseAd(), new DislikeDialogListener() {
                        @Override
                        public void onDislikeSubmitted(List<? extends DislikeOption> singleWords) {
                            // Only a submitted dislike removes the ad; selecting or clearing
                            // single options has no effect.
                            onAdDisliked();
                        }

                        @Override
                        public void onOptionSelected(DislikeOption singleWord) {
                        }

                        @Override
                        public void onOptionCleared(DislikeOption singleWord) {
                        }
                    });
        }
    }

    public void onAdDisliked() {
        collapseAndRemove();
    }

    /**
     * Animates the height from its current value to zero over 300 ms, then destroys the view and
     * detaches it. E.g. a 600 px view shrinks by 2 px per ms on average.
     */
    private void collapseAndRemove() {
        ValueAnimator collapseAnimator =
                ValueAnimator.ofInt(getHeight(), 0).setDuration(300);
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                ViewUtils.setSize(CommonAdView.this, -3, (int) animation.getAnimatedValue());
            }
        });
        collapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                CommonAdView.this.destroy();
                // The success toast appears only when there was a parent to remove the view from.
                if (CommonAdView.this.getParent() instanceof ViewGroup) {
                    ((ViewGroup) CommonAdView.this.getParent()).removeView(CommonAdView.this);
                    ToastUtils.show(getResources().getString(R.string.ad_dislike_success), Toast.LENGTH_SHORT);
                }
            }
        });
        collapseAnimator.start();
    }

    /**
     * Default tag passed when binding the ad model; subclasses may override it.
     */
    protected String getEventTag() {
        return "detail_ad";
    }

    /**
     * Throttled click listener with a 600 ms interval. It plays the video muted and not already
     * playing in the pin view, with no video callback and no root-view action. Both the toggle and
     * the play control open the ad target.
     */
    public final View.OnClickListener videoClickListener = new ThrottledClickListener(600L) {
        @Override
        public void onThrottledClick(final View v) {
            if (ad != null && adView != null
                    && NativeAd.isVideoAd(ad) && adView.getPinView() != null) {
                final AdContract contract = ad.getInHouseAd();

                playVideo(adView.getPinView(), contract, false, false, true, null, null,
                          new OnClickListener() {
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
        }
    };

    /**
     * Does nothing unless the context is a FragmentActivity, because the player is initialized
     * with one. Each call creates a new player from VideoCenter and stores it in videoPlayer.
     */
    public void playVideo(View view, AdContract contract, boolean isPlaying, boolean cacheSupported,
            final boolean muted,
            VideoController.VideoCallback videoCallback, final View.OnClickListener clickRootViewListener,
            final View.OnClickListener toggleClickListener, final View.OnClickListener onControlViewClick) {
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        videoPlayer = VideoCenter.getInstance().createPlayerFor(5);

        VideoLaunchParams.Builder builder = new VideoLaunchParams.Builder();
        VideoController.PlayerClickListener eventClickListener = new VideoController.PlayerClickListener() {
            @Override
            public void onClick(View clickedView) {

                // Routes player clicks. A root-view tap reaches its listener only when the video
                // is unmuted. Play-control and toggle-control ids go to their own listeners, and
                // any other id is ignored.
                if (R.id.root_view == clickedView.getId()) {
                    if (null != clickRootViewListener && !muted) {
                        clickRootViewListener.onClick(clickedView);
                    }
                } else if (VideoControlHelper.isPlayControl(clickedView.getId())) {
                    if (null != onControlViewClick) {
                        onControlViewClick.onClick(clickedView);
                    }
                } else if (VideoControlHelper.isToggleControl(clickedView.getId())) {
                    if (toggleClickListener != null) {
                        toggleClickListener.onClick(clickedView);
                    }
                }
            }

            @Override
            public boolean onLongClick(View clickedView) {
                // Long clicks are never consumed.
                return false;
            }
        };

        // Stays null unless the context provides a container.
        ViewGroup parentContainer = null;
        if (context instanceof ContainerProvider) {
            parentContainer = ((ContainerProvider) context).getContainer();
        }

        // Title time, closeability, looping, subtitle and overlay all come from the ad contract,
        // so each ad controls its own player chrome.
        int showTitleTime = contract.getShowTitleTime();
        boolean closeable = contract.isCloseable();
        boolean looping = contract.isLooping();
        String subtitle = contract.getSubtitle();
        boolean showOverlay = contract.canShowOverlay();
        VideoLaunchParams launchParams = builder
                .setRootView((ViewGroup) view)
                .setParentContainer(parentContainer)
                .setPlayerType(1)
                .setLogParams("AD", null, "video")
                .setClickListener(eventClickListener)
                .setMuted(muted)
                .setPlayerListener((VideoController.PlayerListener) null)
                .setShowControls(true)
                .setCloseable(closeable)
                .setShowTitleTime(showTitleTime)
                .setHideControls(false)
                .setLooping(looping)
                .setShowOverlay(showOverlay)
                .setSubtitle(subtitle)
                .build();

        // The player is initialized with the launch params before the callback is set and loading
        // starts. Loading uses the pin view's current size, so a view that has not been laid out
        // yet passes 0 by 0.
        videoPlayer.init((FragmentActivity) context, launchParams);
        videoPlayer.setCallback(videoCallback);

        // Start loading video.
        videoPlayer.loadAd(contract, isPlaying, cacheSupported, view.getWidth(), view.getHeight());
    }

    /**
     * Ignores a null contract; otherwise the target opens before the click is tracked.
     */
    protected void handleAdClick(AdContract contract) {
        if (contract == null) {
            return;
        }
        contract.openTarget();
        contract.trackClick();
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void refresh() {
    }

    /**
     * Receives the outcome of binding: onAdShown after doBindAd completes, and onAdFailed from
     * each failure path that notifies.
     */
    public interface AdCallback {
        /**
         * 广告展示的回调
         */
        void onAdShown();

        /**
         * 广告没有成功展示的回调
         */
        void onAdFailed();
    }
}

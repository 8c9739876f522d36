/*
 * Binds one native ad's text, images, media and ad-choice logo onto views found in a layout that
 * the subclass supplies, and clears them again so the view can be reused. The constructor inflates
 * the layout, caches child views by id, then runs hooks so subclasses can set up their own views.
 * bindAd fills the views in a fixed order, picks a video container, the ad's own media view or a
 * static cover image, and then registers click views. unbind clears the views, hides media and
 * releases the ad, so the view holds no ad until the next bindAd.
 */
package com.ss.android.application.article.ad.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ss.android.application.article.ad.config2.AdConfig;
import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.application.article.ad.model.AdData;
import com.ss.android.application.article.ad.model.NativeAd;
import com.ss.android.application.article.ad.util.ObjectSink;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;

/**
 * Base ad view that binds a native ad's assets to its views; subclasses supply the layout and extra views.
 */
public abstract class BaseAdView extends FrameLayout implements AdView {

    /**
     * initViews looks these ids up in the inflated layout; a layout that lacks one leaves the
     * matching field null, which most bind and reset helpers tolerate.
     */
    protected static final int APP_ICON_ID = R.id.ad_app_icon;
    protected static final int TITLE_ID = R.id.ad_title;
    protected static final int BODY_ID = R.id.ad_body;
    protected static final int AD_LABEL_ID = R.id.ad_label;
    protected static final int POP_ICON_ID = R.id.ad_pop_icon;
    protected static final int CALL_TO_ACTION_ID = R.id.ad_call_to_action_button;
    protected static final int ADVERTISER_ID = R.id.ad_advertiser;
    protected static final int AD_CHOICE_LOGO_ID = R.id.ad_choice_logo;
    protected static final int AD_RIGHT_CLOSE_ID = R.id.ad_right_close;
    protected static final int AD_RIGHT_CLOSE_WITH_NUMBER_ID =
        R.id.ad_right_close_with_number;
    protected static final int AD_BACK_ID = R.id.ad_back;
    protected static final int CONTENT_IMAGE_ID = R.id.ad_content_image;

    protected static final int VIDEO_PLAY_ICON_ID = R.id.ad_video_play_icon;
    protected static final int VIDEO_DURATION_ID = R.id.ad_video_duration_label;
    protected static final int MEDIA_CONTAINER_ID = R.id.ad_media_content_container;
    protected static final int TOP_DIVIDER_ID = R.id.ad_top_divider;
    protected static final int BOTTOM_DIVIDER_ID = R.id.bottom_ad_divider;

    private static final String TAG = "a";

    protected Context context;
    protected View rootView;
    protected SSImageView appIconView;
    protected TextView titleView;
    protected TextView bodyView;
    protected TextView labelView;
    protected ImageView popIconView;
    protected TextView callToActionView;
    protected TextView advertiserView;
    protected SSImageView coverImageView;
    protected SSImageView adChoiceView;

    protected ViewGroup mediaContainer;
    protected SSImageView videoPlayIcon;
    protected SSTextView videoDurationView;

    protected View topDivider;
    protected View bottomDivider;

    /**
     * Set only by bindAd after the ad passes isValid, and nulled by unbind; the set and bind
     * helpers dereference it, so they are meant to run only during bindAd.
     */
    protected NativeAd ad;   // valid ad
    protected AdClickListeners adClickListener;

    /**
     * Placeholder shown while bindImage and bindCoverImage load a URL; a subclass can change it
     * before binding.
     */
    protected int defaultImageRes = R.drawable.default_simple_image_holder_listpage;

    /**
     * Order matters: fields must be found before the hooks run. The hooks run inside this
     * constructor, so a subclass override runs before that subclass's own field initializers are
     * applied.
     */
    public BaseAdView(Context context) {
        super(context);
        this.context = context;
        initViews();
        addView(rootView);
        initAfterInflate();

        setupSubclassViews();
        initAfterSetup();
    }

    protected void initViews() {
        // Inflated against this view for its layout params but not attached; the constructor then
        // adds it as the first child.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), this, false);
        appIconView = (SSImageView) rootView.findViewById(APP_ICON_ID);
        titleView = (TextView) rootView.findViewById(TITLE_ID);

        coverImageView = (SSImageView) rootView.findViewById(CONTENT_IMAGE_ID);
        videoPlayIcon = (SSImageView) rootView.findViewById(VIDEO_PLAY_ICON_ID);
        videoDurationView = (SSTextView) rootView.findViewById(VIDEO_DURATION_ID);
        mediaContainer = (ViewGroup) rootView.findViewById(MEDIA_CONTAINER_ID);

        bodyView = (TextView) rootView.findViewById(BODY_ID);
        labelView = (TextView) rootView.findViewById(AD_LABEL_ID);
        popIconView = (ImageView) rootView.findViewById(POP_ICON_ID);
        callToActionView = (TextView) rootView.findViewById(CALL_TO_ACTION_ID);
        advertiserView = (TextView) rootView.findViewById(ADVERTISER_ID);
        bottomDivider = rootView.findViewById(BOTTOM_DIVIDER_ID);
        topDivider = rootView.findViewById(TOP_DIVIDER_ID);
    }

    @Override
    public void setFromContext(AdContext context) {

    }

    @Override
    public void bindAd(NativeAd ad) {
        // A null or invalid ad is ignored, and any previously bound ad stays in place.
        if (ad == null || !ad.isValid()) {
            Logger.d(TAG, "bindAd, ad is null or inValid");
            return;
        }
        this.ad = ad;

        // Only the app icon hides when empty; the other fields stay visible with their current
        // content. setupPopIcon reads adClickListener, so setAdClickListeners must come before
        // bindAd for the pop icon to get a click listener.
        setAppIcon(true);
        setTitle(false);
        setBody(false);
        setLabel(false);
        setupPopIcon();
        setCallToActionBtn(false);
        bindMedia();
        setAdvertiserText(false);

        // Runs after bindMedia so the media view is already attached; null registers only this
        // view and the call to action.
        registerClickViews(null);

        // Runs last, so a logo view created here is added after the root view and is drawn above
        // it.
        bindAdChoice();
    }

    /**
     * release view resource
     *
     * @param recycle recycle ad object to pool or not
     */
    @Override
    public void unbind(boolean recycle) {
        // Every view is cleared before releaseAd drops the ad, so a recycled view shows no stale
        // content.
        resetAppIcon();
        resetTitle();
        resetLabel();
        resetCallToAction();
        resetAdvertiser();
        resetCoverImage();

        hideMedia();
        hideDividers();

        resetBody();

        releaseAd(recycle);
        hideAdChoice();
    }

    @Override
    public ViewGroup getPinView() {
        return mediaContainer;
    }

    protected void hideDividers() {
        if (bottomDivider != null) {
            bottomDivider.setVisibility(GONE);
        }
        if (topDivider != null) {
            topDivider.setVisibility(GONE);
        }
    }

    @Override
    public void setAdClickListeners(AdClickListeners listeners) {
        adClickListener = listeners;
    }

    protected abstract int getLayoutId();

    protected void setCallToActionBtn(boolean hideIfEmpty) {
        bindText(callToActionView, ad.getCallToAction(), hideIfEmpty);
    }

    protected void setAdvertiserText(boolean hideIfEmpty) {
        bindText(advertiserView, trimAdvertiserName(ad.getSource()), hideIfEmpty);
    }

    // format it ad name before shown
    private String trimAdvertiserName(final String name) {
        if (StringUtils.isEmpty(name)) {
            return name;
        }

        String acc = name;
        try {
            if (name.startsWith("www.") || name.startsWith("WWW.")) {
                acc = name.substring(4, name.length());
            }

            acc = truncateBeforeSuffix(acc, ".com");
            acc = truncateBeforeSuffix(acc, ".edu");
            acc = truncateBeforeSuffix(acc, ".org");
            acc = truncateBeforeSuffix(acc, ".COM");
            acc = truncateBeforeSuffix(acc, ".EDU");
            acc = truncateBeforeSuffix(acc, ".ORG");
        } catch (Exception e2) {
            // keep the last successfully trimmed value
        }

        return acc;
    }

    private String truncateBeforeSuffix(final String acc, final String target) {
        // Cuts at the first occurrence anywhere in the string, not only at the end:
        // "shop.company.com" gives "shop", because ".com" is found inside ".company".
        return acc.contains(target) ? acc.substring(0, acc.indexOf(target)) : acc;
    }


    protected void setAppIcon(boolean hideIfEmpty) {
        bindImage(appIconView, ad.getIconUrl(), hideIfEmpty);
    }

    protected void setTitle(boolean hideIfEmpty) {
        bindText(titleView, ad.getTitle(), hideIfEmpty);
    }

    /**
     * @return false if no bound happened
     */
    protected boolean bindImage(SSImageView view, String url, boolean hideIfEmpty) {
        // The view is made visible first, so with an empty URL and hideIfEmpty false it stays
        // shown with its old image. Returns true only when a load was started.
        if (view != null) {
            view.setVisibility(VISIBLE);
            if (!StringUtils.isEmpty(url)) {
                view.placeholder(defaultImageRes).load(url);
                return true;
            } else if (hideIfEmpty) {
                view.setVisibility(GONE);
            }
        }
        return false;
    }

    protected void bindText(TextView view, String text, boolean hideIfEmpty) {
        // Same rule as bindImage: empty text hides the view only when hideIfEmpty is true;
        // otherwise the old text remains.
        if (view != null) {
            view.setVisibility(VISIBLE);
            if (!StringUtils.isEmpty(text)) {
                view.setText(text);
            } else if (hideIfEmpty) {
                view.setVisibility(GONE);
            }
        }
    }

    protected void setBody(boolean hideIfEmpty) {
        bindText(bodyView, ad.getBody(), hideIfEmpty);
    }

    protected void setLabel(boolean hideIfEmpty) {
        String label = ad.getLabel();
        // The provider id is appended only to a non-empty label and only when the setting asks for
        // it, giving for example "Ad,<id>".
        if (!StringUtils.isEmpty(label)
            && SettingsManager.getInstance().getShowAdProviderId()) {
            label += "," + ad.getProvider().getId();
        }
        bindText(labelView, label, hideIfEmpty);
    }


    protected void setupPopIcon() {
        if (popIconView != null) {
            popIconView.setVisibility(VISIBLE);
            if (adClickListener != null) {
                popIconView.setOnClickListener(adClickListener.getPopIconClickListener());
            }
        }
    }

    /**
     * bind media view and bind as video or image
     */
    protected void bindMedia() {
        // isVideoEnabled also binds: it shows the video container or the ad's media view, or it
        // hides the media area. The cover image is bound here only when neither media path was
        // taken, because the video path binds it itself.
        bindMediaContent();
        // In the case that is video enabled we don't bind the media with a static image
        if (!isVideoEnabled()) {
            bindCoverImage();
        }
    }

    /**
     * hook to set up media content in subclasses
     */
    protected void bindMediaContent() {
    }

    /**
     * bind as video if the ad can play one, else into the ad's media view
     */
    protected boolean isVideoEnabled() {
        // Video wins when the ad has a playable video controller and isVideoAllowed, which
        // subclasses can override, permits it. This branch returns true even when mediaContainer
        // is null and nothing was shown.
        if (hasVideoInfo(ad) && isVideoPlayable(ad) && isVideoAllowed()) {
            bindVideoContainer();
            return true;
        } else if (ad.hasMediaView() && !isVideoDisabled() && mediaContainer != null) {
            mediaContainer.setVisibility(VISIBLE);
            ad.bindMediaView(mediaContainer);
            return true;
        } else {
            hideMedia();
            return false;
        }
    }

    protected boolean hasVideoInfo(NativeAd ad) {
        return ad != null && ad.getVideoController() != null;
    }

    protected boolean isVideoPlayable(NativeAd ad) {
        return hasVideoInfo(ad) && ad.getVideoController().isPlayable();
    }

    protected boolean isVideoAllowed() {
        return true;
    }

    protected void bindVideoContainer() {
        if (mediaContainer == null) {
            return;
        }

        mediaContainer.setVisibility(VISIBLE);
        ViewUtils.setVisibility(videoDurationView, VISIBLE);
        ViewUtils.setVisibility(videoPlayIcon, VISIBLE);

        // Click handling is attached only when listeners were set, and the container becomes
        // clickable only if a media click listener is provided.
        if (adClickListener != null) {
            mediaContainer.setOnClickListener(adClickListener.getMediaClickListener());
            mediaContainer.setClickable(adClickListener.getMediaClickListener() != null);
        }
        bindVideoDuration();

        // cover image still necessary
        bindCoverImage();
    }

    protected void bindVideoDuration() {
        AdContract.VideoInfo videoInfo = null;
        // Video info is read only for video ads, from the proxy ad cast to AdContract; otherwise
        // the duration label keeps its current text.
        if (NativeAd.isVideoAd(ad)) {
            videoInfo = ((AdContract) ad.getProxyAd()).getVideoInfo();
        }

        if (videoInfo != null) {
            ViewUtils.setText(videoDurationView,
                com.ss.android.common.util.AppCommonUtil.secondsToTimer(videoInfo.mDuration));
        }
    }


    /**
     * @return true if success
     */
    protected boolean bindCoverImage() {
        // coverImageView is used without a null check, so a layout used for ads with cover URLs
        // must contain CONTENT_IMAGE_ID. An empty URL leaves the view as it was instead of hiding
        // it.
        if (!StringUtils.isEmpty(ad.getCoverImageUrl())) {
            coverImageView.setVisibility(VISIBLE);
            coverImageView.placeholder(defaultImageRes).load(ad.getCoverImageUrl());
            return true;
        }
        return false;
    }

    /**
     * Show the ad choice logo for DSP ads, using the ad's own logo url when it has one
     */
    protected void bindAdChoice() {
        // Only DSP ads show the logo; any other ad hides a logo left from an earlier bind.
        if (ad != null && ad.adData != null && ad.adData.mIsDsp) {
            // Created once and then reused: a 16dp square pinned to the top end corner of this
            // frame.
            if (adChoiceView == null) {
                adChoiceView = new SSImageView(getContext());
                int adChoiceDefaultSize = (int) ViewUtils.dpToPx(getContext(), 16);
                final LayoutParams adChoiceLayoutParams = new FrameLayout.LayoutParams(
                    adChoiceDefaultSize, adChoiceDefaultSize, Gravity.END | Gravity.TOP);
                adChoiceView.setId(AD_CHOICE_LOGO_ID);
                adChoiceView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                addView(adChoiceView, adChoiceLayoutParams);
            }
            AdData.AdImage adImage = ad.adData.mAdChoiceLogo;
            String adChoiceUrl = null;
            // The first URL in the logo list is used; a missing or empty list or URL falls back to
            // the bundled vector drawable.
            if (adImage != null && adImage.mUrlList != null && !adImage.mUrlList.isEmpty()) {
                adChoiceUrl = adImage.mUrlList.get(0).url;
            }
            if (!TextUtils.isEmpty(adChoiceUrl)) {
                adChoiceView.placeholder(R.drawable.vector_adchoice).centerCrop().load(
                    adChoiceUrl);
            } else {
                adChoiceView.setImageResource(R.drawable.vector_adchoice);
            }
            ViewUtils.setVisibility(adChoiceView, VISIBLE);
        } else {
            ViewUtils.setVisibility(adChoiceView, GONE);
        }
    }

    /**
     * register this view, the call to action and the given views for ad clicks
     */
    protected void registerClickViews(List<View> clickViewList) {
        // Subclasses register extra clickable views by overriding this and passing a list.
        ad.registerViewForInteraction(this, callToActionView, clickViewList);
    }

    protected void resetView(View view) {
        if (view != null) {
            // Only clickable views lose their listener here.
            if (view.isClickable()) {
                view.setOnClickListener(null);
            }

            // Cleared by type: images lose their bitmap, text views, including buttons, get empty
            // text, and rating bars go to zero.
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(null);
            } else if (view instanceof TextView) {
                ((TextView) view).setText("");
            } else if (view instanceof RatingBar) {
                ((RatingBar) view).setRating(0);
            }
        }
    }

    protected void resetTitle() {
        resetView(titleView);
    }

    protected void resetLabel() {
        resetView(labelView);
    }

    protected void resetCallToAction() {
        resetView(callToActionView);
    }

    protected void resetAdvertiser() {
        resetView(advertiserView);
    }

    protected void resetAppIcon() {
        resetView(appIconView);
    }

    private void releaseAd(boolean recycle) {
        // The field is nulled even when no ad was bound, so the view never keeps a released ad.
        if (ad != null) {
            ad.release(recycle);
        }
        ad = null;
    }

    private void resetCoverImage() {
        resetView(coverImageView);
    }

    protected void hideMedia() {
        // The listener is cleared too, so a reused container does not fire the previous ad's media
        // click.
        if (mediaContainer != null) {
            mediaContainer.setVisibility(GONE);
            mediaContainer.setOnClickListener(null);
        }

        ViewUtils.setVisibility(videoDurationView, GONE);
        ViewUtils.setText(videoDurationView, "");
        ViewUtils.setVisibility(videoPlayIcon, GONE);
    }

    protected void hideAdChoice() {
        ViewUtils.setVisibility(adChoiceView, GONE);
    }

    private boolean isVideoDisabled() {
        // True only for a valid ad when the config turns off the media view; a null or invalid ad
        // counts as not disabled.
        return NativeAd.isValidAd(ad) && !AdConfig.getInstance().enableGoogleAdUsingMediaView.getValue();
    }

    protected void resetBody() {
        resetView(bodyView);
    }


    /**
     * hook to init view in ctor first
     */
    protected void initAfterInflate() {
    }

    /**
     * hook to setup child view bizs after base class init
     */
    protected abstract void setupSubclassViews();

    /**
     * hook to init after setup views
     */
    protected void initAfterSetup() {
    }

    protected <T> void recycleObject(T object) {
        ObjectSink.consume(object);
    }

    /**
     * used for tag
     */
    public abstract String getLogTag();
}

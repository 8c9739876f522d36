/*
 * Native ad base that attaches click handling to bound views and sends tracking requests in the
 * background. bindAdView gives the clickable views, or the parent when there are none, a listener
 * that records the click and opens the target. The ad view itself gets a listener that also
 * notifies the AdViewListener, and unbindAdView unregisters the same views. Tracking URLs are
 * requested on a thread pool, and each outcome is reported as a TrackUrlEvent. openBrowser and
 * openAppMarket open a target, and the remaining overrides supply AdContract defaults.
 */
package com.ss.android.application.article.ad.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.ad.symphony.ad.nativead.BaseNativeAd;
import com.bytedance.ad.symphony.model.nativead.NativeAdExtra;
import com.bytedance.ad.symphony.model.nativead.NativeAdModel;
import com.bytedance.ad.symphony.report.ImpressionReporter;
import com.crashlytics.android.Crashlytics;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.article.ad.event.AdEvents;
import com.ss.android.application.article.ad.util.AdIntentHelper;
import com.ss.android.application.article.ad.util.MarketLauncher;
import com.ss.android.framework.retrofit.RetrofitApiClient;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.framework.statistic.RegionChecker;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.utils.app.CollectionUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * Base native ad with click handling and url tracking.
 */
public abstract class BaseAdView extends BaseNativeAd implements AdContract {
    private static final String TAG = "e";
    protected AdViewListener listener;
    protected String adTag;
    protected boolean bound;
    /**
     * Group clicks only record and open the ad; unlike viewClickListener, they never call the
     * AdViewListener.
     */
    private View.OnClickListener groupClickListener =
            (view) -> {
                onGroupClick(view);
            };
    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            performAdClick();
            if (listener != null) {
                listener.onAdClicked();
            }
        }
    };

    public BaseAdView(Context context, NativeAdModel info,
                      NativeAdExtra config, String adType) {
        super(context, info, config, adType);
    }

    private void onGroupClick(View view) {
        performAdClick();
    }

    @Override
    public void bindAdView(ViewGroup parent, View view, List<View> clickableViews) {
        super.bindAdView(parent, view, clickableViews);
        // Kept so that unbindAdView unregisters exactly the views given here.
        clickViews = clickableViews;
        bound = true;
        if (!CollectionUtils.isEmpty(clickableViews)) {
            for (View v : clickableViews) {
                v.setOnClickListener(groupClickListener);
            }
        } else {
            Logger.debug(TAG, "bindAdView");
            parent.setOnClickListener(groupClickListener);
        }
        // Set last, so if the ad view is also the parent or one of the clickable views, this
        // listener replaces the group one and clicks on it notify the AdViewListener.
        view.setOnClickListener(viewClickListener);
    }

    private void performAdClick() {
        Logger.debug(TAG, "OnClick");
        // The click is tracked before openTarget runs, so it is recorded even if opening throws.
        trackClick();
        openTarget();
    }

    @Override
    public boolean unbindAdView(boolean isCache) {
        // Mirrors bindAdView: unregisters the stored clickable views, or the root view when none
        // were given.
        if (!CollectionUtils.isEmpty(clickViews)) {
            for (View v : clickViews) {
                unregisterView(v);
            }
        } else {
            unregisterView((View) rootView);
        }
        return super.unbindAdView(isCache);
    }

    protected void trackUrlAsync(final String type, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The HEAD request runs on a pool thread, off the caller's thread; an empty url is dropped
        // without any report.
        ThreadPools.execute(() -> {
            sendTrackRequest(url, type);
        });
    }

    private void sendTrackRequest(String url, String type) {
        try {
            // Any exception counts as a failure and is logged to Crashlytics, so each non-empty
            // url yields exactly one success or fail event.
            RetrofitApiClient.getInstance().headWithoutParam(url);
            Logger.debug(TAG, "sendHttpRequest, url-->" + url);
            reportTrackResult(type, url, "success");
        } catch (Exception ex) {
            Crashlytics.logException(new Exception("track url failed " + url, ex));
            reportTrackResult(type, url, "fail");
        }
    }

    private void reportTrackResult(String type, String url, String result) {
        AdEvents.TrackUrlEvent event = new AdEvents.TrackUrlEvent();
        event.type = type;
        event.url = url;
        event.result = result;
        // Sent as 1 or 0 rather than as a boolean.
        event.isLocalTest = RegionChecker.isLocalTest() ? 1 : 0;
        StatisticManager.sendEvent(event);
    }

    protected boolean openBrowser(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Any Throwable, including a failed startActivity, becomes a false return instead of
        // propagating.
        try {
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.setData(Uri.parse(url));
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("title", title);
            }
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            AdIntentHelper.putAdExtra(context, intent, this);
            context.startActivity(intent);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    protected boolean openAppMarket(String packageName) {
        if (StringUtils.isEmpty(packageName)) {
            return false;
        }
        // Returns true once MarketLauncher has been called, whatever it then does with the
        // package.
        MarketLauncher.openMarket(context, packageName);
        return true;
    }

    @Override
    public void setClickListener(AdViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdTag(String tag) {
        adTag = tag;
    }

    @Override
    public AdEvent createEventWithTag(String tag, Map<String, Object> params) {
        // The stored adTag becomes the tag argument and the given string becomes the event; adTag
        // is null until setAdTag is called.
        return createEventWithParams(adTag, tag, params);
    }

    @Override
    public AdEvent createTagEvent(String tag) {
        return createEventWithTag(tag, null);
    }

    @Override
    public void trackImpression(Map<String, Object> params) {
        try {
            // onImpression runs before the reporter, and an exception from either is passed to
            // ErrorReporter rather than thrown.
            onImpression(params);
            ImpressionReporter.report(this);
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }

    @Override
    public String getEventTag() {
        if (getVideoInfo() == null) {
            return "";
        } else {
            // For a video id of 123 this returns ad_123; an ad with no video info gets an empty
            // string.
            return "ad_" + getVideoInfo().mId;
        }
    }

    @Override
    public String getButtonColor() {
        // Only a null color or the exact lowercase #ffffff falls back to getDefaultColor, so
        // #FFFFFF is returned as is.
        return (getCallToActionColor() == null || getCallToActionColor().equals("#ffffff")) ? getDefaultColor() : getCallToActionColor();
    }

    @Override
    public String getExtraText() {
        return "";
    }

    @Override
    public boolean isCustomAd() {
        return false;
    }

    @Override
    public boolean isCloseable() {
        return false;
    }

    @Override
    public int getShowTitleTime() {
        return 0;
    }

    @Override
    public int getPlayerStyle() {
        return 0;
    }

    @Override
    public boolean canShowOverlay() {
        return false;
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public String getSubtitle() {
        return "";
    }
}

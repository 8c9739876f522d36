// Stands in for the vendor ad SDK's base of the native ads an app serves itself (no registry serves
// the SDK): it keeps the ad unit's model and extras, registers the ad's views, opens an installed
// app (openDeepLink), and tells the event listener about impressions (onImpression) and clicks (b_).
package com.bytedance.ad.symphony.ad.nativead;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.ad.symphony.model.nativead.NativeAdExtra;
import com.bytedance.ad.symphony.model.nativead.NativeAdModel;
import com.bytedance.ad.symphony.report.AdEventReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseNativeAd implements com.bytedance.ad.symphony.a.b.d {
    protected final Context context;
    protected final NativeAdModel model;
    protected final NativeAdExtra extra;
    protected final String adType;
    /** The container of the bound ad, null while unbound. */
    protected ViewGroup rootView;
    /** The views registered for clicks, null while unbound. */
    protected List<View> clickViews;
    private com.bytedance.ad.symphony.d.b.b_2 eventListener;
    private Map<String, Object> extraParams;

    public BaseNativeAd(Context context, NativeAdModel model, NativeAdExtra extra, String adType) {
        this.context = context;
        this.model = model;
        this.extra = extra;
        this.adType = adType;
    }

    public String getAdType() {
        return adType;
    }

    public void bindAdView(ViewGroup parent, View view, List<View> clickableViews) {
        rootView = parent;
        clickViews = clickableViews;
    }

    /** Returns whether an ad view was bound. */
    public boolean unbindAdView(boolean isCache) {
        boolean wasBound = rootView != null;
        rootView = null;
        clickViews = null;
        return wasBound;
    }

    protected void unregisterView(View view) {
        if (view != null) {
            view.setOnClickListener(null);
        }
    }

    /**
     * Opens the installed app of the package. Returns false when the package is empty, not
     * installed, or its app could not be started.
     */
    protected boolean openDeepLink(String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return false;
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The ad was seen: the event listener is told and the impression logged with params. */
    protected void onImpression(Map<String, Object> params) {
        AdEventReporter.reportEvent(null, "impression", merge(params));
        if (eventListener != null) {
            eventListener.onAdImpression();
        }
    }

    /** The ad was clicked: the event listener is told and the click logged. */
    protected void b_() {
        AdEventReporter.reportEvent(null, "click", merge(null));
        if (eventListener != null) {
            eventListener.onAdClicked();
        }
    }

    private Map<String, Object> merge(Map<String, Object> params) {
        Map<String, Object> all = new HashMap<>();
        if (extraParams != null) {
            all.putAll(extraParams);
        }
        if (params != null) {
            all.putAll(params);
        }
        all.put("ad_type", adType);
        return all;
    }

    @Override
    public void a(ViewGroup container) {
        unbindAdView(false);
    }

    @Override
    public void a(ViewGroup container, View mainView, List<View> clickViews) {
        bindAdView(container, mainView, clickViews);
    }

    @Override
    public boolean a(boolean isVisible) {
        return isVisible && rootView != null;
    }

    @Override
    public void a(com.bytedance.ad.symphony.d.b.b_2 eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public com.bytedance.ad.symphony.e.b_2 b() {
        return null;
    }

    @Override
    public void a(Map<String, Object> extra) {
        extraParams = extra;
    }

    /** The app's own ads are loaded once built. */
    @Override
    public boolean a() {
        return true;
    }
}

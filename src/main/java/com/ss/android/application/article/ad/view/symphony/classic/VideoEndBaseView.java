/*
 * Base for the video-end ad views. The constructor picks a default image. bindAd lets the base
 * class bind the ad, then sets the root background. Subclasses call setCircleAppIcon to load the
 * ad's icon as a circle or to fall back when there is none. The background and placeholder
 * resources sit in static constants that both paths read.
 */
package com.ss.android.application.article.ad.view.symphony.classic;

import android.content.Context;
import android.view.View;

import com.ss.android.application.article.ad.model.NativeAd;
import com.ss.android.article.whatshot.R;
import com.ss.android.application.article.ad.view.BaseAdView;
import com.ss.android.utils.kit.string.StringUtils;

public abstract class VideoEndBaseView extends BaseAdView {

    /**
     * Color used as the root background when NativeAd.isNativeAdOrValid accepts the ad.
     */
    protected static final int backgroundColor;

    /**
     * Drawable shown while a circular icon loads, and in place of the icon in non-detail views
     * whose ad has no icon url.
     */
    protected static final int placeholderIcon;

    static {
        backgroundColor = R.color.fb_background_color;
        placeholderIcon = R.drawable.headportrait_loading;
    }

    public VideoEndBaseView(Context context) {
        super(context);
        defaultImageRes = R.drawable.default_simple_image_holder_listpage;
    }

    @Override
    public void bindAd(NativeAd ad) {
        super.bindAd(ad);

        if (ad != null) {
            // Skipped for a null ad, so the background from the previous bind stays.
            setBackgroundNeed(ad);
        }
    }

    private void setBackgroundNeed(NativeAd ad) {
        if (NativeAd.isNativeAdOrValid(ad)) {
            rootView.setBackgroundResource(backgroundColor);
        } else {
            rootView.setBackgroundResource(R.drawable.bg_list_item);
        }
    }

    /**
     * Reads the bound ad field, so call it after bindAd. Does nothing when the layout has no app
     * icon view.
     */
    protected void setCircleAppIcon(boolean isDetail) {
        if (appIconView != null) {
            // Made visible first because an earlier detail bind without an icon url may have left
            // the icon GONE.
            appIconView.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(ad.getIconUrl())) {
                appIconView.circleCrop()
                        .placeholder(placeholderIcon)
                        .load(ad.getIconUrl());
            } else if (isDetail) {
                // Without an icon url the detail page hides the icon instead of showing the placeholder
                appIconView.setVisibility(View.GONE);
            } else {
                appIconView.setImageResource(placeholderIcon);
            }
        }
    }
}

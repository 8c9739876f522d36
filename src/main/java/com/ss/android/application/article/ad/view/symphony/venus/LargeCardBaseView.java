/*
 * Base for the large card ad views. It sets a default image and shows a pop icon only when no ad
 * is bound or the ad is in-house bound. After each bind it picks the root background and the
 * visibility of the two dividers from the ad's flags. Subclasses supply the layout and the views
 * to recycle.
 */
package com.ss.android.application.article.ad.view.symphony.venus;

import android.content.Context;

import com.ss.android.application.article.ad.model.NativeAd;
import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.application.article.ad.view.BaseAdView;

public abstract class LargeCardBaseView extends BaseAdView {

    public LargeCardBaseView(Context context) {
        super(context);
        defaultImageRes = R.drawable.venus_default_simple_image_placeholder;
    }

    @Override
    protected void setupPopIcon() {
        // A null ad also shows the pop icon. The click listener is attached only when both
        // adClickListener and the icon view exist.
        if (ad == null || ad.isInHouseAdBound()) {
            ViewUtils.setVisibility(popIconView, VISIBLE);
            if (adClickListener != null && popIconView != null) {
                popIconView.setOnClickListener(adClickListener.getPopIconClickListener());
            }
        } else {
            ViewUtils.setVisibility(popIconView, GONE);
        }
    }

    @Override
    public void bindAd(NativeAd ad) {
        super.bindAd(ad);
        if (ad != null) {
            setBackgroundNeed(ad);
        }
    }

    private void setBackgroundNeed(NativeAd ad) {
        // Ads accepted by isNativeAdOrValid get a plain color and leave the dividers as they were.
        // Other ads get the list-item drawable. Their bottom divider shows only when isBoundFlag
        // is set, and their top divider only when isVideoFlag is set.
        if (NativeAd.isNativeAdOrValid(ad)) {
            rootView.setBackgroundResource(R.color.C5_test);
        } else {
            rootView.setBackgroundResource(R.drawable.venus_bg_list_item);
            if (bottomDivider != null) {
                if (ad != null && ad.isBoundFlag) {
                    bottomDivider.setVisibility(VISIBLE);
                } else {
                    bottomDivider.setVisibility(GONE);
                }
            }
            if (topDivider != null) {
                if (ad != null && ad.isVideoFlag) {
                    topDivider.setVisibility(VISIBLE);
                } else {
                    topDivider.setVisibility(GONE);
                }
            }
        }
    }

}

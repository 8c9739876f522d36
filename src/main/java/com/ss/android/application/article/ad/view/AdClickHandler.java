/*
 * Forwards two ad view callbacks to AdEventReporter: a click is reported as a button click, and a
 * dismissal as a click that also needs the context. Each call is skipped while the ad is null, or,
 * for a dismissal, while the context is null.
 */
package com.ss.android.application.article.ad.view;

import android.content.Context;

import com.ss.android.application.article.ad.event.AdEventReporter;
import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.application.article.ad.model.NativeAd;

public class AdClickHandler implements AdContract.AdViewListener {

    private Context context;
    private NativeAd ad;

    public AdClickHandler(Context context, NativeAd ad) {
        this.context = context;
        this.ad = ad;
    }

    @Override
    public void onAdClicked() {
        if (ad != null) {
            AdEventReporter.reportButtonClick(ad);
        }
    }

    @Override
    public void onAdDismissed() {
        if (ad != null && context != null) {
            AdEventReporter.reportClick(context, ad);
        }
    }
}

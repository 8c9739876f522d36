/*
 * Maps an ad to a view: createAdView returns the view, and getErrorCode returns the integer code
 * that selects the view type.
 */
package com.ss.android.application.article.ad.factory;

import android.content.Context;

import com.ss.android.application.article.ad.model.NativeAd;
import com.ss.android.application.article.ad.view.AdView;

public interface AdViewFactory {
    AdView createAdView(Context context, NativeAd ad);

    int getErrorCode(NativeAd ad);
}

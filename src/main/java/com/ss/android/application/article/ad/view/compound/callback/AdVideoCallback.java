package com.ss.android.application.article.ad.view.compound.callback;

import com.ss.android.application.article.ad.model.EmbeddedNativeAd;

/** The ad state a video player keeps on the page's video: its ad, whether ads may show, its type. */
public interface AdVideoCallback {
    EmbeddedNativeAd getAd();

    void setAd(EmbeddedNativeAd ad);

    boolean isAdAllowed();

    void allowAd();

    boolean isPostPathEnabled();

    String getAdType();
}

package com.ss.android.application.article.ad.view;

import android.view.ViewGroup;

import com.ss.android.application.article.ad.model.NativeAd;

/**
 * Interface for ad view, bind ad to view, procedure concerned, etc.
 */
public interface AdView {

    /**
     * bind AD model to ad view
     */
    void bindAd(NativeAd ad);

    /**
     * unbind ad model, recycle all views and resources
     */
    void unbind(boolean recycleObject);

    /**
     * set the ad click listener
     */
    void setAdClickListeners(AdClickListeners clickListeners);

    /**
     * return the view group that holds the ad media.
     */
    ViewGroup getPinView();

    /**
     * BaseAdView implements this as a no-op.
     */
    void setFromContext(AdContext context);

    /**
     * An empty marker type with no members.
     */
    interface AdContext {

    }
}

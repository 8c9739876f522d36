/*
 * Chooses which ad view to build for a NativeAd. getErrorCode applies its rules in a fixed order,
 * and the first one that matches supplies an integer code. createAdView passes that code to a
 * switch that constructs the matching view. Later rules fall back to ErrorCodeMapper or
 * StateErrorCodeMapper, which map the ad's sub style to a code.
 */
package com.ss.android.application.article.ad.factory;

import android.content.Context;

import com.ss.android.application.article.ad.model.NativeAd;
import com.ss.android.application.article.ad.view.AdTypeChecks;
import com.ss.android.application.article.ad.view.AdView;
import com.ss.android.application.article.ad.view.BaseAdView;
import com.ss.android.application.article.ad.view.symphony.classic.videoend.VideoEndContentView;
import com.ss.android.application.article.ad.view.symphony.venus.large.LargeArticleView;
import com.ss.android.application.article.ad.view.symphony.venus.large.LargeGifView;
import com.ss.android.application.article.ad.view.symphony.venus.large.LargeVideoView;
import com.ss.android.application.article.ad.view.symphony.venus.multiimage.MultiImageView;
import com.ss.android.application.article.ad.view.symphony.venus.small.SmallArticleView;
import com.ss.android.application.article.ad.view.symphony.venus.small.SmallFeedView;
import com.ss.android.application.article.ad.view.symphony.venus.small.SmallVideoView;
import com.ss.android.utils.app.SingletonHolder;
import com.ss.android.utils.kit.Logger;

/**
 * Factory that creates AdView by given ad model.
 */
public class AdViewFactoryImpl implements AdViewFactory {
    private static final String TAG = "d";
    /**
     * The holder's create method builds the instance that getInstance returns.
     */
    private static SingletonHolder<AdViewFactoryImpl> sInstanceHolder =
            new SingletonHolder<AdViewFactoryImpl>() {
                @Override
                protected AdViewFactoryImpl create() {
                    return new AdViewFactoryImpl();
                }
            };

    public static AdViewFactoryImpl getInstance() {
        return sInstanceHolder.get();
    }

    /**
     * Return the error code that represents which type of AdView to create.
     * The display type takes precedence over the other checks.
     *
     * @param ad ad model
     * @return error code id
     */
    @Override
    public int getErrorCode(NativeAd ad) {
        // Display type is checked first, so an ad with displayType 100002 gets 4001 even if a
        // later check would also match it.
        int typeErrorCode = resolveTypeErrorCode(ad);
        if (typeErrorCode > 0) {
            return typeErrorCode;
        }
        if (AdTypeChecks.isType6(ad)) {
            return 4003;
        }

        // A type-7 ad that is not a video ad does not stop here. It continues to the later checks
        // and may end up with a sub-style code instead.
        if (AdTypeChecks.isType7(ad)) {
            if (NativeAd.isVideoAd(ad)) {
                return 5003;
            }
        }

        if (AdTypeChecks.isTypeTwoOrNine(ad)) {
            // For example, sub style 301 gives 4007 and a LargeGifView. Sub styles 2, 6, 11, 1002
            // and 1003 give 4005, and anything else gives 4001.
            return ErrorCodeMapper.resolveErrorCode(ad);
        }

        // This is the last fallback: sub style 200 gives 4004, 202 gives 4006, and any other value
        // gives 4002 and a SmallFeedView.
        return StateErrorCodeMapper.resolveStateErrorCode(ad);
    }

    /**
     * Resolve the error code from the ad's display type.
     *
     * @param ad ad model
     * @return error code id or 0 if the display type has none.
     */
    private static int resolveTypeErrorCode(NativeAd ad) {
        // A display type of zero or below skips the switch and returns 0, which tells getErrorCode
        // to move on to its other rules.
        if (ad.displayType <= 0) {
            return 0;
        }

        switch (ad.displayType) {
            case 100001:
                return 4005;
            case 100002:
                return 4001;
            default:
                return 0;
        }
    }

    private static AdView createViewByType(Context context, int errorCode) {
        BaseAdView view = null;
        // Every code that getErrorCode can return has a case here. Any other code leaves the view
        // null, and that null is what gets returned.
        switch (errorCode) {
            case 4003:
                view = new VideoEndContentView(context);
                break;
            case 4006:
                view = new SmallArticleView(context);
                break;
            case 4001:
                view = new LargeArticleView(context);
                break;
            case 4002:
                view = new SmallFeedView(context);
                break;
            case 4004:
                view = new SmallVideoView(context);
                break;
            case 4005:
                view = new LargeVideoView(context);
                break;
            case 4007:
                view = new LargeGifView(context);
                break;
            case 5003:
                view = new MultiImageView(context);
                break;
            default:
                break;
        }
        // The code is logged on every call, including when no view was built.
        Logger.log(TAG, "adView type-->" + errorCode);
        return view;
    }

    @Override
    public AdView createAdView(Context context, NativeAd ad) {
        // The code is computed again on every call, and no view is cached.
        int errorCode = getErrorCode(ad);
        return createViewByType(context, errorCode);
    }

}

/*
 * Sets adSubstyle on the NativeAds of an article detail page to match whether the article's ad is
 * active: 200 when it is active and 202 when it is not. Only ads that pass AdTypeChecks.isTypeOne
 * are changed, and null ads are skipped. The top ad, the bottom ad and each related item's ad are
 * handled the same way. getAdManager returns the AdViewFactoryImpl singleton.
 */
package com.ss.android.application.article.ad.util;

import com.ss.android.application.article.ad.factory.AdViewFactory;
import com.ss.android.application.article.ad.factory.AdViewFactoryImpl;
import com.ss.android.application.article.ad.model.NativeAd;
import com.ss.android.application.article.ad.view.AdTypeChecks;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.ArticleDetailInfo;
import com.ss.android.application.article.detail.DetailItem;

public class AdStateHelper {

    public static void applyAdState(ArticleDetailInfo info, Article article) {
        if (article == null || info == null) {
            return;
        }
        if (article.isAdActive()) {
            markAdActive(info.topAd);
            markAdActive(info.bottomAd);

            // info.relatedItems must not be null, but an item's ad may be.
            for (DetailItem item : info.relatedItems) {
                markAdActive(item.ad);
            }
        } else {
            markAdInactive(info.topAd);
            markAdInactive(info.bottomAd);

            // Needs the same non-null relatedItems as the active branch, but writes the inactive
            // value instead.
            for (DetailItem item : info.relatedItems) {
                markAdInactive(item.ad);
            }
        }
    }

    /**
     * Writes the same value as markAdInactive, so adSubstyle alone cannot tell a done ad from an
     * inactive one.
     */
    public static void markAdDone(NativeAd ad) {
        if (ad == null || !AdTypeChecks.isTypeOne(ad)) return;
        ad.adSubstyle = 202;
    }

    private static void markAdActive(NativeAd ad) {
        if (ad == null || !AdTypeChecks.isTypeOne(ad)) return;
        ad.adSubstyle = 200;
    }

    private static void markAdInactive(NativeAd ad) {
        if (ad == null || !AdTypeChecks.isTypeOne(ad)) return;
        ad.adSubstyle = 202;
    }

    public static AdViewFactory getAdManager() {
        return AdViewFactoryImpl.getInstance();
    }
}

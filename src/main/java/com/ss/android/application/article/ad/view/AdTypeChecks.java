/*
 * Static checks that compare a native ad's adStyle value with fixed numbers.
 */
package com.ss.android.application.article.ad.view;

import com.ss.android.application.article.ad.model.NativeAd;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.framework.statistic.RegionChecker;

public class AdTypeChecks {

    public static boolean isType6(NativeAd ad) {
        return ad.adStyle == 6;
    }

    public static boolean isType7(NativeAd ad) {
        return ad.adStyle == 7;
    }

    // the ad style may be overridden by a setting
    public static boolean isTypeTwoOrNine(NativeAd ad) {
        // When the region check is enabled and a non-zero style is configured, that style is
        // written into the ad before the test, so later checks on the same ad see it too;
        // otherwise the ad's own style is tested.
        if (RegionChecker.isEnabled() && SettingsManager.getInstance().getAdStyle() != 0) {
            ad.adStyle = SettingsManager.getInstance().getAdStyle();
            return ad.adStyle == 2 || ad.adStyle == 9;
        } else {
            return ad.adStyle == 2 || ad.adStyle == 9;
        }
    }

    public static boolean isTypeOne(NativeAd ad) {
        return ad != null ? ad.adStyle == 1 : false;
    }
}

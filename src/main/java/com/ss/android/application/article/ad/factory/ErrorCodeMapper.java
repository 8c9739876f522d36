package com.ss.android.application.article.ad.factory;

import com.ss.android.application.article.ad.model.NativeAd;

public class ErrorCodeMapper {

    /**
     * Resolve the error code of the ad view from the ad's sub style.
     *
     * @param ad ad model
     * @return error code id
     */
    public static int resolveErrorCode(NativeAd ad) {
        // Sub styles 2, 6, 11, 1002 and 1003 map to 4005, and 301 maps to 4007. Any other sub
        // style falls back to 4001. ad must not be null.
        int ss = ad.adSubstyle;
        if (ss == 2 || ss == 11 || ss == 6) {
            return 4005;
        }

        if (ss == 1003 || ss == 1002) {
            return 4005;
        }

        if (ss == 301) {
            return 4007;
        }

        return 4001;
    }
}

package com.ss.android.application.article.ad.factory;

import com.ss.android.application.article.ad.model.NativeAd;

public class StateErrorCodeMapper {

    /**
     * Resolve the error code of the ad view from the ad's sub style,
     * used when no other rule matched.
     *
     * @param ad ad model
     * @return error code id
     */
    public static int resolveStateErrorCode(NativeAd ad) {
        // 200 maps to 4004 and 202 to 4006. Every other sub style, including unknown ones, yields
        // 4002.
        int ss = ad.adSubstyle;
        if (ss == 200) {
            return 4004;
        }

        if (ss == 202) {
            return 4006;
        }

        return 4002;
    }

}

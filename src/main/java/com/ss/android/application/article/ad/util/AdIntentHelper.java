/*
 * Passes an ad between screens through a shared cache instead of the intent itself. putAdExtra
 * stores the ad in the AdSymphonyManager cache and puts only its key into the intent. readAdExtra
 * reads that key and the playback extras back, then looks the ad up in the same cache. The entry
 * stays in the cache until clearAdExtra removes it.
 */
package com.ss.android.application.article.ad.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.application.article.ad.symphony.AdSymphonyManager;

public class AdIntentHelper {

    public static void putAdExtra(Context context, Intent intent, AdContract ad) {
        if (ad == null) return;
        // The key is the ad id as text, so two ads with the same id map to the same cache key.
        String adKey = String.valueOf(ad.getAdId());
        AdSymphonyManager.getInstance(context).putAdCache(adKey, ad);
        intent.putExtra("extra_ad_key", adKey);
    }

    /**
     * Never returns null: with a null intent or context it returns an extra whose key and ad are
     * null, whose flag is false and whose position is 0.
     */
    public static AdPlaybackExtra readAdExtra(Context context, Intent intent) {
        AdPlaybackExtra extra = new AdPlaybackExtra();
        if (intent != null && context != null) {
            extra.adKey = intent.getStringExtra("extra_ad_key");
            extra.continueVideoPlay = intent.getBooleanExtra("extra_continue_video_play", false);
            // A missing flag reads as false and a missing position reads as 0.
            extra.continuePlayPosition = intent.getLongExtra("extra_continue_play_position", 0L);
            extra.ad = AdSymphonyManager.getInstance(context).getAdCache(extra.adKey);
            return extra;
        }

        return extra;
    }

    public static void clearAdExtra(Context context, AdPlaybackExtra extra) {
        if (context == null || extra == null) return;
        // A null or empty key means no ad key was carried, so there is no cache entry to remove.
        if (TextUtils.isEmpty(extra.adKey)) return;
        AdSymphonyManager.getInstance(context).removeAdCache(extra.adKey);
    }

    public static class AdPlaybackExtra {
        public String adKey; // ad cache key
        public AdContract ad; // Ad object

        public boolean continueVideoPlay; // Continue playback from ad
        public long continuePlayPosition; // The position continue from,
    }
}

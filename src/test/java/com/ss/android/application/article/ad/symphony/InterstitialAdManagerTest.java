/*
 * Checks that InterstitialAdManager builds an interstitial ad from a parsed DefaultAd. The built
 * ad shares the source's ad info and carries its statistic params. A null ad or a manager that is
 * switched off yields null.
 */
package com.ss.android.application.article.ad.symphony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.bytedance.ad.symphony.ad.interstitial.InterstitialAd;
import com.ss.android.application.article.ad.model.DefaultAd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {
    @Test
    public void loadsTheBlockAdWithItsStatisticsUntilAdsAreSwitchedOff() throws Exception {
        InterstitialAdManager manager = new InterstitialAdManager(RuntimeEnvironment.getApplication());
        DefaultAd ad = new DefaultAd();
        // The ad is parsed from a minimal common_data block with an id and log_extra.
        ad.parseCommonData(new JSONObject("{\"common_data\":{\"ad_id\":\"7\",\"log_extra\":{\"req\":\"r1\"}}}"), true);

        InterstitialAd loaded = manager.loadAd(ad);
        // The loaded ad shares the same ad info object as the source ad.
        assertSame(ad.adInfo, loaded.adInfo);
        assertEquals(ad.getStatisticParams(), loaded.params.extraParams);
        // customData is the empty string here, not null.
        assertEquals("", loaded.params.customData);
        assertNull(manager.loadAd(null));

        manager.setEnabled(false);
        // While switched off, even a valid ad loads as null.
        assertNull(manager.loadAd(ad));
        manager.setEnabled(true);
    }
}

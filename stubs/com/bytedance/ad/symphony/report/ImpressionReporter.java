// Stands in for the vendor ad SDK's impression report of the native ads an app serves itself (no
// registry serves the SDK): each report is logged with the ad's type.
package com.bytedance.ad.symphony.report;

import com.bytedance.ad.symphony.ad.nativead.BaseNativeAd;

import java.util.HashMap;
import java.util.Map;

public final class ImpressionReporter {
    private ImpressionReporter() {
    }

    public static void report(BaseNativeAd ad) {
        if (ad == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("ad_type", ad.getAdType());
        AdEventReporter.reportEvent(null, "impression_report", params);
    }
}

// Stands in for the vendor ad SDK's show reporter (no registry serves the SDK).
package com.bytedance.ad.symphony.c;

import com.bytedance.ad.symphony.model.AdInfo;
import com.bytedance.ad.symphony.report.AdEventReporter;

import java.util.Map;

public final class f {
    private f() {
    }

    /** Reports that the ad was shown. */
    public static void b(AdInfo adInfo, String label, Map<String, Object> params) {
        AdEventReporter.reportShow(adInfo, label, params);
    }
}

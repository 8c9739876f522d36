// Stands in for the vendor ad SDK's load result (no registry serves the SDK).
package com.bytedance.ad.symphony.model;

public class AdResult {
    public final AdInfo adInfo;

    public AdResult(AdInfo adInfo) {
        this.adInfo = adInfo;
    }
}

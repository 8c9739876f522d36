// Stands in for the vendor ad SDK's native ad event listener (no registry serves the SDK).
package com.bytedance.ad.symphony.d.b;

public interface b_2 {
    void onAdClicked();

    void onAdImpression();
}

// Stands in for the vendor ad SDK's load listener (no registry serves the SDK).
package com.bytedance.ad.symphony.listener.ad;

import com.bytedance.ad.symphony.model.AdResult;

public interface AdListener {
    void onAdLoaded(AdResult result);

    void onAdFailed(int code, String message);
}

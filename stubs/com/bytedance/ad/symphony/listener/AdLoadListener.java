// Stands in for the vendor ad SDK's native load listener (no registry serves the SDK): told when a
// load for the ad it watches finishes.
package com.bytedance.ad.symphony.listener;

import com.bytedance.ad.symphony.model.AdInfo;

public interface AdLoadListener {
    /** The load that hit url finished. */
    void onLoadFinish(String url);

    /** The ad this listener waits for. */
    AdInfo getAdInfo();
}

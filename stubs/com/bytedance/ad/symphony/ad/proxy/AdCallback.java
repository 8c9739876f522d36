// Stands in for the vendor ad SDK's loadable ad slot (no registry serves the SDK).
package com.bytedance.ad.symphony.ad.proxy;

import com.bytedance.ad.symphony.ad.ProxyAd;
import com.bytedance.ad.symphony.listener.ad.AdListener;
import com.bytedance.ad.symphony.model.AdResult;

import java.util.Map;

public interface AdCallback extends ProxyAd {
    void destroy();

    AdResult getResult();

    boolean isLoaded();

    void setAdListener(AdListener listener);

    void setExtra(Map<String, Object> extra);
}

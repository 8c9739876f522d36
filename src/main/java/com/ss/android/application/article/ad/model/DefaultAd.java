/*
 * Concrete BaseAd that uses one shared no-op callback as its proxy, builds its report parameters
 * lazily from logExtra, and reports a show as soon as common data is parsed.
 */
package com.ss.android.application.article.ad.model;

import com.bytedance.ad.symphony.ad.ProxyAd;
import com.bytedance.ad.symphony.ad.proxy.AdCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Default ad implement.
 */
public class DefaultAd extends BaseAd<ProxyAd> {
    /**
     * Shared by all instances, so createProxy returns the same object each time, and
     * isProxyChanged is true only after setProxyAd stores a different proxy.
     */
    private static AdCallback defaultCallback = new NoOpAdCallback();

    public DefaultAd() {
        super();
    }

    protected AdCallback getCallback() {
        return defaultCallback;
    }

    /**
     * Parse the common data of an ad and track it as shown.
     *
     * @param adData parent data.
     */
    @Override
    public void parseCommonData(JSONObject adData, boolean noArchive) {
        super.parseCommonData(adData, noArchive);
        // Runs after parsing so that the show report carries the newly parsed adInfo.
        trackShow(noArchive, "");
    }

    @Override
    protected ProxyAd createProxy() {
        return getCallback();
    }

    @Override
    protected Map<String, Object> getParams() {
        if (params != null) {
            return params;
        } else {
            // Built on the first call and then reused; a ConcurrentHashMap rejects null keys and
            // values.
            params = new ConcurrentHashMap<>(32);
            fillExtraParams(params);
            return params;
        }
    }
}

/*
 * AdCallback that does nothing: it never reports itself loaded, returns a null result, and ignores
 * listeners, extras and destroy.
 */
package com.ss.android.application.article.ad.model;

import com.bytedance.ad.symphony.ad.proxy.AdCallback;
import com.bytedance.ad.symphony.listener.ad.AdListener;
import com.bytedance.ad.symphony.model.AdResult;

import java.util.Map;

/**
 * no op ad callback.
 */
public class NoOpAdCallback implements AdCallback {

    @Override
    public void destroy() {

    }

    @Override
    public AdResult getResult() {
        return null;
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    /**
     * The listener is not stored, so this class never calls it.
     */
    @Override
    public void setAdListener(AdListener listener) {

    }

    @Override
    public void setExtra(Map<String, Object> extraObject) {
        // Ignore
    }
}

package com.ss.android.host;

import android.content.Context;

import com.ss.android.framework.finder.ApiPaths;

/** Resolves the API host once launch is done (outside the domestic region): the setting's host. */
public final class HostInitializer {
    private static final HostInitializer sInstance = new HostInitializer();
    private volatile String host;

    public static HostInitializer getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        host = ApiPaths.API_HOST;
    }

    public String getHost() {
        return host;
    }
}

package com.ss.android.host;

import android.content.Context;
import android.net.Uri;

import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.network.threadpool.ThreadPools;

import java.net.InetAddress;

/** Once launch is done (outside the domestic region) the API host's name is resolved ahead of the first requests. */
public final class HostInitializer {
    private static final HostInitializer sInstance = new HostInitializer();

    public static HostInitializer getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        final String host = Uri.parse(ApiPaths.API_HOST).getHost();
        if (host != null) {
            ThreadPools.runBackground(() -> {
                try {
                    InetAddress.getAllByName(host);
                } catch (Exception ignored) {
                    // resolved again by the first request
                }
            });
        }
    }
}

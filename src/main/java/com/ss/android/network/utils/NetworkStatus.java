package com.ss.android.network.utils;

import android.content.Context;

import com.ss.android.framework.AppContextHolder;

/** The device's connectivity as the app sees it, read from the application's context. */
public final class NetworkStatus {
    private static final NetworkStatus INSTANCE = new NetworkStatus();

    private NetworkStatus() {
    }

    public static NetworkStatus getInstance() {
        return INSTANCE;
    }

    /** False until the Application has set its context. */
    public boolean isNetworkAvailable() {
        Context context = AppContextHolder.context;
        return context != null && NetworkUtils.isNetworkAvailable(context);
    }
}

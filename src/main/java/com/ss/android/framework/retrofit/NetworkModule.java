package com.ss.android.framework.retrofit;

import com.ss.android.network.NetworkClient;

/** Supplies the app's network client, the adapter NetworkClient holds. */
public class NetworkModule {
    public NetworkClient provideNetworkClient() {
        return NetworkClient.getInstance();
    }
}

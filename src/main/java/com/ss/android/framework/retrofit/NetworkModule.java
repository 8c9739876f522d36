package com.ss.android.framework.retrofit;

import com.bytedance.common.utility.BaseNetworkClient;
import com.ss.android.network.NetworkClient;

/** Supplies the app's network client, the adapter NetworkClient holds. */
public class NetworkModule {
    public BaseNetworkClient provideNetworkClient() {
        return NetworkClient.getInstance();
    }
}

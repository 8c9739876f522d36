package com.ss.android.network;

import com.bytedance.common.utility.BaseNetworkClient;

/**
 * The app's network client: the adapter set at start (RetrofitNetworkAdapter) serves every call.
 */
public abstract class NetworkClient extends BaseNetworkClient {
    private static volatile NetworkClient adapter;

    public static void setAdapter(NetworkClient client) {
        adapter = client;
    }

    public static NetworkClient getInstance() {
        return adapter;
    }
}

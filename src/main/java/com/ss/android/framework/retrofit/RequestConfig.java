/*
 * TTNetApiClient settings whose createDefault takes the connect timeout from getConnectTimeout,
 * read and write timeouts from getIoTimeout (each at least 15 000 ms), and a call timeout of 60
 * 000 ms.
 */
package com.ss.android.framework.retrofit;

import com.bytedance.ttnet_wrapper.apiclient.TTNetApiClient;

public class RequestConfig extends TTNetApiClient {
    public boolean forceRefresh;
    public static RequestConfig createDefault() {
        RequestConfig res = new RequestConfig();
        res.connectTimeout = NetSettings.getInstance().getConnectTimeout();
        res.readTimeout = NetSettings.getInstance().getIoTimeout();
        res.writeTimeout = NetSettings.getInstance().getIoTimeout();
        res.callTimeout = NetSettings.getInstance().getDefaultTimeout();

        return res;
    }
}

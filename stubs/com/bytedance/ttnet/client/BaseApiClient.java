// Stands in for the vendor's TTNet SDK API client base: the timeouts (ms) a client is built with.
package com.bytedance.ttnet.client;

public class BaseApiClient {
    public int connectTimeout;
    public int readTimeout;
    public int writeTimeout;
    public int callTimeout;
}

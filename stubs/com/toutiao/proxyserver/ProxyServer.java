// Stands in for the vendor's local video proxy (no registry serves it): players ask it for the URL
// to open; with no local server here the stream is opened at its source.
package com.toutiao.proxyserver;

public class ProxyServer {
    private static final ProxyServer sInstance = new ProxyServer();

    public static ProxyServer getInstance() {
        return sInstance;
    }

    public String getProxyUrl(boolean downloaded, boolean cacheOnly, String key, String[] urls) {
        return urls != null && urls.length > 0 ? urls[0] : null;
    }

    public String getProxyUrl(String key, String url) {
        return url;
    }
}

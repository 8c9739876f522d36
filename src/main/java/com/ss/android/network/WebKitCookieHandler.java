/*
 * Bridges java.net's cookie hook to Android's WebView CookieManager. Outgoing requests take their
 * Cookie header from it, and the Set-Cookie headers of each response are written back into it,
 * keyed by the full request URI.
 */
package com.ss.android.network;

import android.webkit.CookieManager;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** java.net's cookie handler over the WebView cookie store, so both share one set of cookies. */
public class WebKitCookieHandler extends CookieHandler {
    private final CookieManager cookieManager;

    public WebKitCookieHandler(CookieManager cookieManager) {
        this.cookieManager = cookieManager;
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {
        // An empty map adds no header, which is what a URI with no stored cookies gets.
        Map<String, List<String>> result = new HashMap<>();
        String cookie = cookieManager.getCookie(uri.toString());
        if (cookie != null && !cookie.isEmpty()) {
            result.put("Cookie", Collections.singletonList(cookie));
        }
        return result;
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) {
        for (Map.Entry<String, List<String>> e : responseHeaders.entrySet()) {
            // A null key is skipped before the name test, and names match in any letter case.
            if (e.getKey() != null && ("Set-Cookie".equalsIgnoreCase(e.getKey()) || "Set-Cookie2".equalsIgnoreCase(e.getKey()))) {
                for (String value : e.getValue()) {
                    cookieManager.setCookie(uri.toString(), value);
                }
            }
        }
    }
}

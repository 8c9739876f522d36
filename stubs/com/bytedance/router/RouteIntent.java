// Stands in for the router SDK's route request handed to interceptors: the route's uri, its
// host and path, and the intent that will be started.
package com.bytedance.router;

import android.content.Intent;
import android.net.Uri;

public final class RouteIntent {
    private final String url;
    private final Intent intent;

    RouteIntent(String url, Intent intent) {
        this.url = url;
        this.intent = intent;
    }

    public Uri getUri() {
        return intent.getData();
    }

    /** The route as it was asked for, before any redirect. */
    public String getUrl() {
        return url;
    }

    public String getHost() {
        return getUri().getHost();
    }

    public String getPath() {
        return getUri().getPath();
    }

    public Intent getExtra() {
        return intent;
    }
}
